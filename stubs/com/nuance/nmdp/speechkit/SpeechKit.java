package com.nuance.nmdp.speechkit;

import android.os.Handler;

/** Stand-in for Nuance SpeechKit, a speech service that is not served. */
public class SpeechKit {
    public Vocalizer createVocalizerWithLanguage(String language, Vocalizer.Listener listener, Handler handler) {
        return new Vocalizer(listener, handler);
    }
}
