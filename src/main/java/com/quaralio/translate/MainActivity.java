/*
 * Hosts TextFragment in R.id.container and registers itself at creation as the voice engine's
 * current controller. The four IController callbacks are empty, so voice events change nothing on
 * this screen. openProgress shows a bubble's progress wheel, and copyToClipboard puts plain text
 * on the system clipboard.
 */
package com.quaralio.translate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaralio.translate.engine.IController;
import com.quaralio.translate.engine.StaticVariables;

/**
 * Shows TextFragment and is the voice engine's controller.
 */
public class MainActivity extends FragmentActivity implements IController {

    public static boolean scrolled_right = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before TextFragment makes a Voice, which reads this controller's context.
        StaticVariables.init(this);
        // Only on a fresh start: after recreation the fragment manager restores TextFragment
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, TextFragment.newInstance()).commit();
    }

    public void openProgress(RelativeLayout bubble) {
        bubble.findViewById(R.id.progress_bubble).setVisibility(View.VISIBLE);
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip holds one plain-text item under a fixed label; readers take item 0's text.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
    }

    @Override
    public void onWaitVoice() {
    }

    @Override
    public void onBeginVoice(int voice_id) {
    }

    @Override
    public void onDoneVoice() {
    }

    @Override
    public void listen() {
    }
}
