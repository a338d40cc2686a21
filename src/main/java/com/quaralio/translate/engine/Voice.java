/*
 * Speaks text through either the Nuance Vocalizer or OldVoice, chosen by the shared static
 * StaticVariables.use_old_voice, and drives the controller through its wait, begin and done
 * callbacks. speak packs {request_focus, from_error} into a boolean array that travels as the
 * engine's context object. onSpeakingBegin reads that array to request transient audio focus, and
 * onSpeakingDone reads it to abandon focus and pick the next step. A finished error prompt hands
 * control to the controller's listen, while a finished normal utterance plays the single request
 * stored by setNext. A loss of audio focus stops playback and is reported to the VoiceListener
 * when speech finishes.
 */
package com.quaralio.translate.engine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.quaralio.translate.TextFragment;
import com.nuance.nmdp.speechkit.SpeechError;
import com.nuance.nmdp.speechkit.Vocalizer;

public class Voice implements Vocalizer.Listener, AudioManager.OnAudioFocusChangeListener {
    private OldVoice oldVoice;
    private Vocalizer vocalizer;
    public int voice_id;
    /**
     * Set by onAudioFocusChange, cleared at the start of every speak, and passed to
     * VoiceListener.done.
     */
    boolean lost_focus = false;

    /**
     * One shared pending request, not a queue: setNext overwrites all four fields, and
     * onSpeakingDone consumes them only after an error-free utterance that was not an error
     * prompt.
     */
    protected static Voice next_voice;
    private static String next_text;
    private static boolean next_from_error;
    private static boolean next_request_focus;

    private String current_lang;

    protected VoiceListener listener;

    /**
     * The newest constructed Voice becomes StaticVariables.voice. init runs only while no
     * controller is set, so a later controller argument is ignored.
     */
    public Voice(IController c) {
        StaticVariables.voice = this;
        if (StaticVariables.CurrentController == null) {
            StaticVariables.init(c);
        }
    }

    /**
     * A code missing from LangMap leaves both defaults unchanged; lang[0] supplies the ISO form
     * stored beside the code.
     */
    public static void setDefaultLang(String lang_code) {
        if (StaticVariables.LangMap == null) {
            StaticFunctions.createLangMap();
        }
        String[] lang = StaticVariables.LangMap.get(lang_code);
        if (lang != null) {
            StaticVariables.default_lang_code = lang_code;
            StaticVariables.default_lang_iso = lang[0];
        }
    }

    /**
     * Any value other than "nuance", whatever its case, selects OldVoice. A null argument throws
     * NullPointerException.
     */
    public static void setDefaultTTS(String tts_engine){
        if (tts_engine.contentEquals("nuance")){
            StaticVariables.use_old_voice = false;
        }else {
            StaticVariables.use_old_voice = true;
        }
    }

    /**
     * Blocks the caller until one ping exits; exit status 0 counts as reachable, and any exception
     * leaves the result false. It can switch to OldVoice but never back: when use_old_voice is
     * already true it stays true whatever the ping returns.
     */
    public static boolean checkNuance(String url) {
        boolean result = false;
        try {
            Process process = Runtime.getRuntime().exec("ping -c 1 " + url);
            int returnVal = process.waitFor();
            result = (returnVal == 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!StaticVariables.use_old_voice){
            StaticVariables.use_old_voice = !result;
        }
        return result;
    }

    public Voice(IController c, VoiceListener listener) {
        StaticVariables.voice = this;
        if (StaticVariables.CurrentController == null) {
            StaticVariables.init(c);
        }
        this.listener = listener;
    }

    /**
     * Does nothing while StaticVariables.listening is true. For an error prompt with
     * play_after_error false, the call only resets that flag to true, so exactly one error prompt
     * is skipped.
     */
    public void speak(String text, boolean from_error, String lang, boolean request_focus) {
        current_lang = lang;
        lost_focus = false;
        if (!StaticVariables.listening) {
            if (from_error){
                if (StaticVariables.play_after_error){
                    if (StaticVariables.CurrentController != null) StaticVariables.CurrentController.onWaitVoice();
                    // Index 0 asks for audio focus; index 1 makes onSpeakingDone start listening
                    // instead of playing the queued next voice.
                    boolean[] flags = {request_focus, true};
                    if (StaticVariables.use_old_voice) {
                        oldVoice = new OldVoice(this);
                        oldVoice.speak(text, lang, flags);
                    } else {
                        // The no-argument Handler binds to the calling thread's Looper, so speak
                        // must run on a thread that has one.
                        vocalizer = StaticFunctions.getSpeechKit().createVocalizerWithLanguage(StaticVariables.getISOLang(lang), this, new Handler());
                        vocalizer.speakString(text, flags);
                    }
                }else {
                    StaticVariables.play_after_error = true;
                }
            } else {
                if (StaticVariables.CurrentController != null) StaticVariables.CurrentController.onWaitVoice();
                boolean[] flags = {request_focus, false};
                if (StaticVariables.use_old_voice) {
                    oldVoice = new OldVoice(this);
                    oldVoice.speak(text, lang, flags);
                } else {
                    vocalizer = StaticFunctions.getSpeechKit().createVocalizerWithLanguage(StaticVariables.getISOLang(lang), this, new Handler());
                    vocalizer.speakString(text, flags);
                }
            }
        }
    }

    public void speak(String text, boolean from_error, boolean request_focus) {
        speak(text, from_error, StaticVariables.default_lang_code, request_focus);
    }

    @Override
    public void onSpeakingBegin(Vocalizer vocalizer, String text, Object context) {
        // context is the flags array built in speak.
        boolean[] flags = (boolean[]) context;

        if (StaticVariables.CurrentController != null) {
            // request audio focus
            if (flags[0]) {
                AudioManager manager = (AudioManager) StaticVariables.CurrentController.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // Transient focus; onSpeakingDone abandons it when flags[0] is set.
                manager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            StaticVariables.CurrentController.onBeginVoice(voice_id);
            if (TextFragment.current != null) {
                TextFragment.current.closeAll();
            }
        }
    }

    @Override
    public void onSpeakingDone(Vocalizer vocalizer, String text, SpeechError error, Object context) {
        // error code 1: fall back to the old voice engine
        if (error!=null && error.getErrorCode() == 1) {
            // The switch is static, so every later speak on any instance uses OldVoice. The same
            // text, language and flags are replayed.
            StaticVariables.use_old_voice = true;
            oldVoice = new OldVoice(this);
            oldVoice.speak(text, current_lang, context);
        }else {
            boolean[] flags = (boolean[]) context;

            if (StaticVariables.CurrentController != null) {
                StaticVariables.CurrentController.onDoneVoice();
            }

            // abandon audio focus
            if (flags[0]) {
                AudioManager manager = (AudioManager) StaticVariables.CurrentController.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                manager.abandonAudioFocus(this);
            }

            if (listener != null) {
                // Errors other than code 1 reach here too, so the listener hears about every
                // finish except the code-1 fallback.
                listener.done(voice_id, lost_focus);
            }
            if (error == null) {
                if (flags[1]) {
                    StaticVariables.CurrentController.listen();
                } else {
                    if (next_voice != null) {
                        StaticVariables.voice = next_voice;
                        next_voice = null;
                        // Example: setNext(v2, "merhaba", false, true) followed by a normal
                        // utterance that finishes cleanly makes v2 the global voice. It then
                        // speaks "merhaba" in "tr" with focus requested, regardless of the default
                        // language.
                        StaticVariables.voice.speak(next_text, next_from_error, "tr", next_request_focus);
                    }
                }
            }
        }
    }

    public void stop() {
        // Picks the engine from the current static flag, not from the engine that started
        // playback.
        if (StaticVariables.use_old_voice) {
            if (oldVoice != null) {
                oldVoice.stopPlaying(true);
            }
        } else {
            if (vocalizer != null) {
                try {
                    vocalizer.cancel();
                } catch (IllegalStateException e) {
                    // A cancel that throws IllegalStateException reinitializes SpeechKit instead
                    // of letting the exception escape.
                    StaticFunctions.initializeSpeechKit();
                }
            }
        }
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        // Any loss, including duckable loss, stops playback. lost_focus stays set until the next
        // speak, so only the interrupted speech's done call reports it.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            Log.i("AudioFocusChange", "focus change : " + focusChange);
            lost_focus = true;
            stop();
        }
    }

    public static void setNext(Voice next, String text, boolean from_error, boolean request_focus) {
        Voice.next_voice = next;
        Voice.next_text = text;
        Voice.next_from_error = from_error;
        Voice.next_request_focus = request_focus;
    }

    public interface VoiceListener {
        void done(int id, boolean lost_focus);
    }
}
