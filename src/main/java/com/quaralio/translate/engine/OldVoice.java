package com.quaralio.translate.engine;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quaralio.translate.TranslateLib;

import java.net.URI;
import java.net.URLEncoder;

/**
 * Speaks as GoogleSpeech does, streaming the translate TTS URL through MediaPlayer, and reports
 * begin and done to its Voice through the Vocalizer.Listener methods with the caller's context.
 */
public class OldVoice implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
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
            URI uri = new URI("http://translate.google.com/translate_tts?ie=UTF-8&tl=" + lang + "&q=" + URLEncoder.encode(text.toLowerCase(), "UTF-8").replace("+", "%20"));
            player.setDataSource(uri.toASCIIString());
            player.setOnCompletionListener(this);
            // Prepared off the calling thread; onPrepared starts playback.
            player.setOnPreparedListener(this);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            TranslateLib.sendException(e, "OldVoice.speak");
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        voice.onSpeakingBegin(null, text, context);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlaying(true);
        voice.onSpeakingDone(null, text, null, context);
    }

    /**
     * Stops playback, if any; release also frees the player, even one still preparing.
     */
    public void stopPlaying(boolean release) {
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            if (release) {
                player.release();
                player = null;
            }
        }
    }
}
