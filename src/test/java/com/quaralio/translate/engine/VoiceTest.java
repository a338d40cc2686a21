/*
 * Drives Voice under Robolectric against a live MainActivity and the shared StaticVariables flags.
 * start resets those flags and hooks MediaPlayer creation, so each test begins from known values
 * and can see every player made. Each test calls speak or a listener method, then idles or
 * advances the main looper to run posted callbacks. It checks the outcome through audio focus
 * calls, the player's data source and state, and the ids the done callback reports.
 */
package com.quaralio.translate.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;

import com.nuance.nmdp.speechkit.SpeechError;
import com.quaralio.translate.HostTest;
import com.quaralio.translate.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class VoiceTest extends HostTest {

    private MainActivity activity;
    /**
     * Every MediaPlayer created during the test, in creation order, filled by the create listener
     * set in start.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Voice ids passed to the done callback, in call order.
     */
    private final List<Integer> done = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These fields are static and outlive a test, so they are reset here; tests that need
        // other values set them after start.
        StaticVariables.use_old_voice = false;
        StaticVariables.listening = false;
        StaticVariables.play_after_error = true;
        // The listener is static on ShadowMediaPlayer, so it is set again for each test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private Voice voice(int id) {
        // The callback records only the id; the lost-focus argument is dropped.
        Voice voice = new Voice(activity, (voice_id, lost_focus) -> done.add(voice_id));
        voice.voice_id = id;
        return voice;
    }

    private AudioManager audio() {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void defaultLanguageAndEngineSettings() {
        Voice.setDefaultLang("fr");
        assertEquals("fra", StaticVariables.default_lang_iso);
        // An unknown code is expected to leave the previous default, fr, in place.
        Voice.setDefaultLang("xx");
        assertEquals("fr", StaticVariables.default_lang_code);
        assertEquals("tur", StaticVariables.getISOLang("tr"));

        Voice.setDefaultTTS("google");
        assertTrue(StaticVariables.use_old_voice);
        Voice.setDefaultTTS("nuance");
        assertFalse(StaticVariables.use_old_voice);
        // A host in the reserved .invalid domain never resolves; checkNuance is expected to return
        // false and, as a side effect, switch to the old voice.
        assertFalse(Voice.checkNuance("nuance.invalid"));
        assertTrue(StaticVariables.use_old_voice);
    }

    @Test
    public void nuanceSpeaksWithAudioFocusAndReportsDone() {
        Voice voice = voice(7);
        voice.speak("hello", false, "en", true);
        // Runs the callbacks posted to the main looper, so the speech completes before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The voice is expected both to request focus and to abandon it, with itself as listener
        // each time.
        assertEquals(voice, shadowOf(audio()).getLastAudioFocusRequest().listener);
        assertEquals(voice, shadowOf(audio()).getLastAbandonedAudioFocusListener());
        assertEquals(List.of(7), done);
    }

    @Test
    public void oldVoicePlaysTheTranslateSpeechUrl() {
        StaticVariables.use_old_voice = true;
        Voice voice = voice(1);
        // The stream takes three seconds to prepare, which the calling thread does not wait for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 3000));
        long before = SystemClock.uptimeMillis();
        voice.speak("salt & pepper", false, "de", true);
        // Robolectric's clock moves only when the looper is advanced, so an unchanged value shows
        // that speak did not block on the prepare.
        assertEquals(before, SystemClock.uptimeMillis());
        MediaPlayer player = players.get(0);
        // In the expected URL the ampersand becomes %26 and each space %20, so the whole text
        // stays one q value.
        assertEquals(DataSource.toDataSource("http://translate.google.com/translate_tts?ie=UTF-8&tl=de&q=salt%20%26%20pepper"), shadowOf(player).getDataSource());
        // Advancing three seconds lets the prepare finish before focus is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(voice, shadowOf(audio()).getLastAudioFocusRequest().listener);
        // Firing completion is what makes the voice report id 1.
        shadowOf(player).invokeCompletionListener();
        assertEquals(List.of(1), done);
    }

    @Test
    public void nuanceErrorOneFallsBackToTheOldVoice() {
        Voice voice = voice(1);
        voice.speak("hello", false, "en", false);
        // Calling the done callback directly with error code 1 is expected to switch to the old
        // voice and create exactly one player, without reporting done.
        voice.onSpeakingDone(null, "hello", new SpeechError(1), new boolean[]{false, false});
        assertTrue(StaticVariables.use_old_voice);
        assertEquals(1, players.size());
        assertEquals(List.of(), done);
    }

    @Test
    public void speechAfterAnErrorIsDroppedOnceWhenPlayAfterErrorIsOff() {
        StaticVariables.play_after_error = false;
        voice(1).speak("again", true, "en", false);
        shadowOf(Looper.getMainLooper()).idle();
        // With play_after_error off, the first speech reports nothing.
        assertEquals(List.of(), done);
        // The flag is set back to true, so only one speech is dropped and the second voice reports
        // id 2.
        assertTrue(StaticVariables.play_after_error);
        voice(2).speak("again", true, "en", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), done);
    }

    @Test
    public void aQueuedVoiceSpeaksWhenTheCurrentOneIsDone() {
        Voice first = voice(1);
        Voice next = voice(2);
        // The queued voice is held statically, outside first; once first is done it is expected to
        // speak, report id 2 and become StaticVariables.voice.
        Voice.setNext(next, "next", false, false);
        first.speak("first", false, "en", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 2), done);
        assertEquals(next, StaticVariables.voice);
    }

    @Test
    public void losingAudioFocusStopsTheVoice() {
        StaticVariables.use_old_voice = true;
        Voice voice = voice(1);
        voice.speak("hello", false, "en", true);
        voice.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(voice.lost_focus);
        // END is the state a MediaPlayer enters on release(), so the test expects the player
        // released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
