package com.nuance.nmdp.speechkit;

import android.os.Handler;

/**
 * Stand-in for Nuance's text-to-speech session: it produces no sound and calls its listener back
 * on its handler, begin and then done, for each text.
 */
public class Vocalizer {
    public interface Listener {
        void onSpeakingBegin(Vocalizer vocalizer, String text, Object context);

        void onSpeakingDone(Vocalizer vocalizer, String text, SpeechError error, Object context);
    }

    private final Listener listener;
    private final Handler handler;

    Vocalizer(Listener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void speakString(final String text, final Object context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakingBegin(Vocalizer.this, text, context);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakingDone(Vocalizer.this, text, null, context);
            }
        });
    }

    /** Drops the callbacks that have not run yet. */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
