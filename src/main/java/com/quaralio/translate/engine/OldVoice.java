package com.quaralio.translate.engine;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quaralio.translate.TranslateLib;

import java.net.URI;

/**
 * Speaks as GoogleSpeech does, streaming the translate TTS URL through MediaPlayer, and reports
 * begin and done to its Voice through the Vocalizer.Listener methods with the caller's context.
 */
public class OldVoice implements MediaPlayer.OnCompletionListener {
    private final Voice voice;
    private MediaPlayer player;
    private String text;
    private Object context;

    public OldVoice(Voice voice) {
        this.voice = voice;
    }

    public void speak(String text, String lang, Object context) {
        this.text = text;
        this.context = context;
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            URI uri = new URI("http", "translate.google.com", "/translate_tts", "ie=UTF-8&tl=" + lang + "&q=" + text.toLowerCase(), null);
            player.setDataSource(uri.toASCIIString());
            player.setOnCompletionListener(this);
            player.prepare();
            player.start();
            voice.onSpeakingBegin(null, text, context);
        } catch (Exception e) {
            e.printStackTrace();
            TranslateLib.sendException(e, "OldVoice.speak");
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlaying(true);
        voice.onSpeakingDone(null, text, null, context);
    }

    /**
     * Stops playback; release also frees the player.
     */
    public void stopPlaying(boolean release) {
        if (player != null) {
            player.stop();
            if (release) {
                player.release();
                player = null;
            }
        }
    }
}
