/*
 * Keeps the voice engine's state in static fields shared across screens: the current controller,
 * the shared Voice, the language map and mode flags.
 */
package com.quaralio.translate.engine;

import java.util.Map;

/**
 * The voice engine's shared state.
 */
public class StaticVariables {
    public static Voice voice;
    public static IController CurrentController;
    /** Language code to {ISO language}. */
    public static Map<String, String[]> LangMap;
    public static String default_lang_code = "tr";
    public static String default_lang_iso = "tur";
    public static boolean use_old_voice = false;
    public static boolean listening = false;
    public static boolean play_after_error = true;

    /**
     * Each call replaces the controller and creates a new SpeechKit, so the last activity to call
     * it wins.
     */
    public static void init(IController controller) {
        CurrentController = controller;
        StaticFunctions.initializeSpeechKit();
    }

    /**
     * Unknown codes give the default ISO language.
     */
    public static String getISOLang(String lang_code) {
        // Built on first lookup. For example "tr" gives "tur", while a code outside
        // Microphone.codes gives default_lang_iso.
        if (LangMap == null) {
            StaticFunctions.createLangMap();
        }
        String[] lang = LangMap.get(lang_code);
        return lang != null ? lang[0] : default_lang_iso;
    }
}
