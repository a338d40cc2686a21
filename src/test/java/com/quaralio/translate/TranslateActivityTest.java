/*
 * Tests TranslateActivity and its two pages, HelloBubblesActivity and HelloBubblesActivity2,
 * mostly through their static fields. start builds the activity and waits for the first alert
 * dialog, the agreement. say feeds one recognition result into a shadow SpeechRecognizer. converse
 * uses say to speak on the first page, waits for one new bubble and ends playback. assertSpoken
 * compares the TTS URL that GoogleSpeech last gave its MediaPlayer with an expected one. Replies
 * come from the server HostTest starts, which answers "(<target code>) <text>", so each
 * translation can be traced.
 */
package com.quaralio.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class TranslateActivityTest extends HostTest {

    private TranslateActivity start() throws InterruptedException {
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        // The agreement dialog arrives only after a reply from another thread, so the first alert
        // dialog to appear marks the activity as ready.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return activity;
    }

    private static void say(SpeechRecognizer recognizer, String text) {
        Bundle results = new Bundle();
        // The recognizer reports a list of candidates under RESULTS_RECOGNITION; a single
        // candidate is enough here.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        shadowOf(recognizer).triggerOnResults(results);
    }

    /** Speaks text into the conversation page's microphone and plays the reply to its end. */
    private static void converse(String text) throws InterruptedException {
        // Counted first, so the wait is for exactly one more bubble, whatever the page already
        // holds.
        int count = HelloBubblesActivity.adapter.getCount();
        HelloBubblesActivity.microphoneButton.performClick();
        say(HelloBubblesActivity.recognizer, text);
        await(() -> HelloBubblesActivity.adapter.getCount() == count + 1);
        // Fires the completion callback as if the spoken reply had played to its end.
        shadowOf(HelloBubblesActivity.googleSpeech.player).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSpoken(GoogleSpeech speech, String language, String query) {
        // The query must be given already encoded, lowercased with spaces as %20; for example
        // "fish & chips" becomes "fish%20%26%20chips".
        String url = "http://translate.google.com/translate_tts?ie=UTF-8&tl=" + language + "&q=" + query;
        assertEquals(DataSource.toDataSource(url), shadowOf(speech.player).getDataSource());
    }

    @Test
    public void startShowsBothPagesAndTheAgreement() throws Exception {
        TranslateActivity activity = start();
        // Two pages, the second being HelloBubblesActivity2.
        assertEquals(2, activity.mViewPager.getAdapter().getCount());
        assertTrue(activity.mSectionsPagerAdapter.getItem(1) instanceof HelloBubblesActivity2);
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("User agreement", shadowOf(agreement).getTitle());
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The saved key_aggrement flag is awaited rather than read at once, as it turns true only
        // after the click is handled.
        await(() -> TranslateActivity.sharedPrefs.getBoolean("key_aggrement", false));
    }

    @Test
    public void decliningTheAgreementFinishes() throws Exception {
        TranslateActivity activity = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(activity::isFinishing);
    }

    @Test
    public void conversationTranslatesEachSpeakerIntoABubbleAndSpeaksIt() throws Exception {
        start();
        HelloBubblesActivity.microphoneButton.performClick();
        SpeechRecognizer recognizer = HelloBubblesActivity.recognizer;
        // The first microphone listens in spinner1's language, Turkish by default, passed as a
        // locale tag.
        assertEquals("tr_TR", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        // The button animates only between ready-for-speech and end-of-speech.
        assertNotNull(HelloBubblesActivity.microphoneButton.getAnimation());
        shadowOf(recognizer).triggerOnEndOfSpeech();
        assertNull(HelloBubblesActivity.microphoneButton.getAnimation());
        say(recognizer, "merhaba");
        await(() -> HelloBubblesActivity.adapter.getCount() == 1);
        OneComment first = HelloBubblesActivity.adapter.getItem(0);
        // The first microphone's comment has left set, and its text is the spoken line, a newline
        // and the reply. The reply goes to English, so "(en) merhaba" is what gets spoken.
        assertTrue(first.left);
        assertEquals("merhaba\n(en) merhaba", first.comment);
        assertSpoken(HelloBubblesActivity.googleSpeech, "en", "%28en%29%20merhaba");

        // The red microphone listens in spinner2's language, English, and translates the other way
        // into Turkish. Its bubble sits on the right.
        HelloBubblesActivity.redMicrophoneButton.performClick();
        assertEquals("en_US", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        say(recognizer, "hello");
        await(() -> HelloBubblesActivity.adapter.getCount() == 2);
        OneComment second = HelloBubblesActivity.adapter.getItem(1);
        assertFalse(second.left);
        LinearLayout row = (LinearLayout) HelloBubblesActivity.adapter.getView(1, null, HelloBubblesActivity.lv);
        // Only the horizontal bits are compared, since the row's gravity may also carry vertical
        // bits.
        assertEquals(Gravity.RIGHT, row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("(tr) hello", second.translatedText);
        assertEquals("tr", second.to);
    }

    @Test
    public void everyAdsModthAskIsFollowedByTheAdPrompt() throws Exception {
        start();
        // Starting askCount at 3 puts the ad prompt right after the second turn. The first turn
        // leaves one bubble; the second leaves its own bubble plus the prompt.
        HelloBubblesActivity.askCount = 3;
        converse("bir");
        assertEquals(1, HelloBubblesActivity.adapter.getCount());
        converse("iki");
        assertEquals(3, HelloBubblesActivity.adapter.getCount());
        assertEquals("Please support us by clicking the ads", HelloBubblesActivity.adapter.getItem(2).comment);
        // The prompt is spoken in Turkish, lowercased in the query.
        assertSpoken(HelloBubblesActivity.googleSpeech, "tr", "please%20support%20us%20by%20clicking%20the%20ads");
    }

    @Test
    public void smartPageListensInTheDeviceLanguageAndTranslatesIntoTheSavedOne() throws Exception {
        start();
        // The page opens with a greeting bubble, so the first reply becomes item 1.
        assertEquals("Hello! Tap the microphone and speak.", HelloBubblesActivity2.adapter.getItem(0).translatedText);
        // The target language is saved before the tap, so the request sent afterwards reads "de".
        TranslateActivity.sharedPrefs.edit().putString("trans_default_lang1", "de").commit();
        HelloBubblesActivity2.smartMicrophoneButton.performClick();
        SpeechRecognizer recognizer = HelloBubblesActivity2.recognizer;
        // This page listens in the device locale, en_US under Robolectric's default, not in a
        // spinner's language.
        assertEquals("en_US", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        say(recognizer, "good morning");
        await(() -> HelloBubblesActivity2.adapter.getCount() == 2);
        assertEquals("(de) good morning", HelloBubblesActivity2.adapter.getItem(1).translatedText);
        assertSpoken(HelloBubblesActivity2.googleSpeech, "de", "%28de%29%20good%20morning");
    }

    @Test
    public void bubbleMenuReadsSharesAndCopies() throws Exception {
        TranslateActivity activity = start();
        // The & checks encoding: it must appear as %26 in the TTS query but stay as is when shared
        // or copied.
        HelloBubblesActivity.adapter.add(new OneComment(true, "merhaba\nfish & chips", "fish & chips", "en"));
        HelloBubblesActivity.lv.performItemClick(null, 0, 0);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The stream takes three seconds to prepare, which the main thread does not wait for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 3000));
        long before = SystemClock.uptimeMillis();
        menu.clickOnItem(0);
        // The clock did not move, so the click returned without waiting out the three-second
        // prepare.
        assertEquals(before, SystemClock.uptimeMillis());
        assertSpoken(HelloBubblesActivity.googleSpeech, "en", "fish%20%26%20chips");
        MediaPlayer first = HelloBubblesActivity.googleSpeech.player;
        // 3.5 s of looper time covers the prepare, after which the first player is playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(first.isPlaying());
        // Reading again releases the first player, whose state becomes END.
        menu.clickOnItem(0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        menu.clickOnItem(1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("fish & chips", share.getStringExtra(Intent.EXTRA_TEXT));
        menu.clickOnItem(2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("fish & chips", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void settingsListTheLanguagesAndMoveTheSpinners() throws Exception {
        TranslateActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.setting);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Built from the started intent, so the settings screen gets the same extras it would on a
        // device.
        QuickPrefsActivity settings = Robolectric.buildActivity(QuickPrefsActivity.class, intent).setup().get();
        ListPreference first = (ListPreference) settings.findPreference("con_default_lang1");
        assertEquals("English", first.getEntries()[1]);
        // "en_US" is no language code of the list, so the first language falls back to row 0.
        assertEquals("First conversation language : Turkish", first.getSummary());
        ListPreference second = (ListPreference) settings.findPreference("con_default_lang2");
        assertEquals("Second conversation language : English", second.getSummary());
        // The listener is called directly, as a change would call it. "de" moves spinner1 to row 3
        // and "fr" moves spinner2 to row 2.
        first.getOnPreferenceChangeListener().onPreferenceChange(first, "de");
        assertEquals(3, HelloBubblesActivity.spinner1.getSelectedItemPosition());
        second.getOnPreferenceChangeListener().onPreferenceChange(second, "fr");
        assertEquals(2, HelloBubblesActivity.spinner2.getSelectedItemPosition());
    }

    @Test
    public void spinnersStartFromTheSavedLanguagesAndSaveEachChoice() throws Exception {
        // Saved before start, so the conversation page reads it on creation: "it" puts spinner1 at
        // row 5, while spinner2 stays on its default row 1.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("con_default_lang1", "it").commit();
        start();
        assertEquals(5, HelloBubblesActivity.spinner1.getSelectedItemPosition());
        assertEquals(1, HelloBubblesActivity.spinner2.getSelectedItemPosition());
        // Row 9 is Russian. The selection listener runs once the main looper idles and saves "ru"
        // under con_default_lang2.
        HelloBubblesActivity.spinner2.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ru", TranslateActivity.sharedPrefs.getString("con_default_lang2", null));
    }

    private static void back(TranslateActivity activity) {
        // A down event followed by an up event, as a real key press sends, so a handler on either
        // phase sees it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backAsksBeforeExitingUntilTheBoxIsUnchecked() throws Exception {
        TranslateActivity activity = start();
        // The first press shows the exit question, since key_exit_ask is still at its default,
        // true.
        back(activity);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(first).getMessage());
        assertFalse(activity.isFinishing());
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        back(activity);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Each press builds a new dialog rather than reshowing the old one.
        assertTrue(exit != first && exit.isShowing());
        CheckBox box = (CheckBox) activity.exitAskCheckBoxView.findViewById(R.id.checkbox);
        assertTrue(box.isChecked());
        // Unchecking saves key_exit_ask as false at once, before the dialog is answered.
        box.performClick();
        assertFalse(TranslateActivity.sharedPrefs.getBoolean("key_exit_ask", true));
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        back(activity);
        // With the flag off, the third press finishes the activity without showing another dialog.
        assertEquals(exit, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorsAreReportedAndShown() throws Exception {
        start();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to catch what sendException prints from another thread, hence the
        // await. It is restored in finally so later tests print normally.
        System.setOut(new PrintStream(printed, true));
        try {
            TranslateLib.sendException(new IllegalStateException("boom"), "test");
            await(() -> printed.toString().contains("message=boom"));
        } finally {
            System.setOut(out);
        }
        SpeechRecognizer recognizer = HelloBubblesActivity.recognizer;
        HelloBubblesActivity.microphoneButton.performClick();
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_RECOGNIZER_BUSY);
        // A recognizer error stops the microphone animation.
        assertNull(HelloBubblesActivity.microphoneButton.getAnimation());
        // A results bundle without RESULTS_RECOGNITION shows the error toast. The second page's
        // recognizer does the same, which makes two toasts in all.
        shadowOf(recognizer).triggerOnResults(new Bundle());
        assertEquals("Sanırım bir hata oluştu, üzgünüm :(", ShadowToast.getTextOfLatestToast());
        shadowOf(HelloBubblesActivity2.recognizer).triggerOnResults(new Bundle());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
