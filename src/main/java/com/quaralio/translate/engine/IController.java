package com.quaralio.translate.engine;

import android.content.Context;

/**
 * The screen that Voice reports to while it speaks.
 */
public interface IController {
    void onWaitVoice();

    Context getApplicationContext();

    void onBeginVoice(int voice_id);

    void onDoneVoice();

    void listen();
}
