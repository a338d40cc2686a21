/*
 * Exercises Microphone and KeyValueAdapter under Robolectric. Microphones are built in pairs: each
 * gets its own label, the other side's label, one shared SharedPreferences and a prefix, left or
 * right, for its keys. Clicking a label is expected to open a MaterialDialog of languages. Picking
 * an item sets the label's tag and text and saves them under the prefix. Building a new pair on
 * the same preferences checks that choices come back.
 */
package com.quaralio.translate.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaralio.translate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void microphonesLabelBothSidesAndReportTheirLanguage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        SharedPreferences preferences = activity.getSharedPreferences("mic", Context.MODE_PRIVATE);
        TextView left = new TextView(activity);
        TextView right = new TextView(activity);
        FrameLayout button = new FrameLayout(activity);
        // Shown, so that the labels' posted restores run.
        LinearLayout screen = new LinearLayout(activity);
        screen.addView(left);
        screen.addView(right);
        activity.setContentView(screen);
        List<String> pressed = new ArrayList<>();
        // Records the language code each press reports; the second argument is ignored.
        Microphone.IMic controller = (lang_code, ref) -> pressed.add(lang_code);
        // Only the right side gets a button; the test expects English on the left and tag tr on
        // the right by default.
        new Microphone(null, left, right, controller, preferences, "left", activity, false);
        new Microphone(button, right, left, controller, preferences, "right", activity, true);
        assertEquals("English", left.getText().toString());
        assertEquals("tr", right.getTag());
        // Pressing the right side's button is expected to report the right label's code, tr.
        button.performClick();
        assertEquals(Arrays.asList("tr"), pressed);

        right.performClick();
        // The dialog is shown through the main looper, so the looper is idled before the dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(24, dialog.getItems().size());
        // Position 2 of the right side's list is expected to give de, with its name saved under
        // right.text.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("de", right.getTag());
        assertEquals("Deutsch", preferences.getString("right.text", null));

        // A new screen brings the choice back, and a clash on the left keeps the left's own choice.
        new Microphone(null, left, right, controller, preferences, "left", activity, false);
        new Microphone(button, right, left, controller, preferences, "right", activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de", right.getTag());
        left.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Picking position 3 on the left is expected to save de as the left's tag and to move
        // English to the right label, so the two sides swap rather than both showing German.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("English", right.getText().toString());
        assertEquals("de", preferences.getString("left.tag", null));
    }

    @Test
    public void eachDeviceLanguageLabelsTheLeftWithItsListEntry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] langs = activity.getResources().getStringArray(R.array.langs);
        TextView left = new TextView(activity);
        // Locale.setDefault is JVM-wide and is not restored here. For each code, the label is
        // expected to take that code as its tag and the langs entry at the same index as its text,
        // so codes and langs must stay in the same order.
        for (int i = 0; i < Microphone.codes.size(); i++) {
            Locale.setDefault(new Locale(Microphone.codes.get(i)));
            new Microphone(null, left, null, null, null, null, activity, false);
            assertEquals(Microphone.codes.get(i), left.getTag());
            assertEquals(langs[i], left.getText().toString());
        }
    }

    @Test
    public void keyValueAdapterGivesTheKeyAtEachPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        KeyValueAdapter adapter = new KeyValueAdapter(activity, android.R.layout.simple_list_item_1,
                new Object[]{"tr", "en"}, new Object[]{"Türkçe", "English"});
        assertEquals("en", adapter.getItemKey(1));
        // An index past the keys gives null rather than throwing.
        assertNull(adapter.getItemKey(2));
        // Built without keys, the adapter uses each item's own text as its key.
        KeyValueAdapter plain = new KeyValueAdapter(activity, android.R.layout.simple_list_item_1);
        plain.add("English");
        assertEquals("English", plain.getItemKey(0));
    }
}
