/*
 * For each launcher activity, it builds the activity under Robolectric and lets the main looper
 * run for about a second so replies from other threads can land. It then walks the window's view
 * tree and prints one line per visible view that shows something. The latest dialog, if still
 * showing, is printed the same way and then dismissed.
 */
package com.quaralio.translate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric, its host here, as a launcher would: each launcher activity of
 * the manifest in turn, with the stand-in server answering, and prints what its first screen
 * shows. Not one of the tests; run it with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends HostTest {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own activities, as listed in the manifest
        // Robolectric loaded.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            Intent intent = new Intent(launcher).setClassName(app, info.activityInfo.name);
            // setup drives create, start, resume and visible, so the first screen is laid out
            // before it is printed.
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            // One hundred rounds of a 10 ms sleep and a main-looper drain, about one second, let
            // posted replies reach the UI; nothing checks that they did.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("== " + info.activityInfo.name + " (title \"" + activity.getTitle() + "\") ==");
            print(activity.getWindow().getDecorView(), "");
            // Only the latest dialog is looked at. It is dismissed so the next activity's check
            // does not find it still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "");
                dialog.dismiss();
            }
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        String shows = null;
        // An empty TextView prints nothing, a Spinner prints its selection, and an ImageView
        // prints its content description as a button label. Newlines become " / " so each view
        // stays on one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            shows = "\"" + ((TextView) view).getText() + "\"";
        else if (view instanceof Spinner)
            shows = "selected \"" + ((Spinner) view).getSelectedItem() + "\"";
        else if (view instanceof ImageView && view.getContentDescription() != null)
            shows = "button \"" + view.getContentDescription() + "\"";
        if (shows != null)
            System.out.println(indent + view.getClass().getSimpleName() + " " + shows.replace("\n", " / "));
        // A Spinner's children are not walked, because its selection was already printed from the
        // Spinner itself.
        if (view instanceof ViewGroup && !(view instanceof Spinner))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
