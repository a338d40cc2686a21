/*
 * Builds the language map that StaticVariables.getISOLang fills lazily. Also holds one SpeechKit
 * instance, which each initializeSpeechKit call replaces.
 */
package com.quaralio.translate.engine;

import com.nuance.nmdp.speechkit.SpeechKit;
import com.quaralio.translate.views.Microphone;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StaticFunctions {
    private static SpeechKit speechKit;

    /**
     * Maps each code of Microphone.codes to its ISO 639-2 language, e.g. "tr" to "tur".
     */
    public static void createLangMap() {
        Map<String, String[]> map = new HashMap<>();
        for (String code : Microphone.codes) {
            // Each value is a one-element array, the shape getISOLang reads with lang[0].
            map.put(code, new String[]{new Locale(code).getISO3Language()});
        }
        StaticVariables.LangMap = map;
    }

    public static SpeechKit getSpeechKit() {
        return speechKit;
    }

    public static void initializeSpeechKit() {
        speechKit = new SpeechKit();
    }
}
