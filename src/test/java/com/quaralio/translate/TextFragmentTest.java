/*
 * Drives TextFragment inside a fresh MainActivity for each test, through the fragment's fields:
 * the language labels, the left and right side buttons, the edit box, send and the bubbles list.
 * pick opens a label's language dialog and clicks a row. send types from one side and waits for
 * the reply. text reads a bubble. Replies come from the server HostTest starts, which, going by
 * the assertions, answers "(<target code>) <text>".
 */
package com.quaralio.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaralio.translate.engine.StaticVariables;
import com.quaralio.translate.views.Microphone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextFragmentTest extends HostTest {

    private MainActivity activity;
    private TextFragment fragment;

    @Before
    public void start() {
        // setup runs the activity to resumed, which adds TextFragment; the fragment is then
        // reached through the static TextFragment.current.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = TextFragment.current;
    }

    private static void pick(TextView label, int position) {
        label.performClick();
        // Taken right after the click, before any idling, so it is the dialog this label just
        // opened.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // One second of main-looper time lets the dialog show and lay out its list before its row
        // is looked up by adapter position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private RelativeLayout send(View side, String text) throws InterruptedException {
        // Tapping a side first chooses which language the text is written in; the new bubble is
        // the last one in fragment.bubbles.
        side.performClick();
        fragment.editText.setText(text);
        fragment.send.performClick();
        RelativeLayout bubble = fragment.bubbles.get(fragment.bubbles.size() - 1);
        // Polls until the bubble's R.id.bubble tag is non-null, which these tests take as the sign
        // that the reply has been applied.
        await(() -> bubble.getTag(R.id.bubble) != null);
        return bubble;
    }

    private static String text(RelativeLayout bubble) {
        return ((TextView) bubble.findViewById(R.id.bubble)).getText().toString();
    }

    @Test
    public void startsWithTheDeviceLanguageOnTheLeftAndEnglishOrTurkishOnTheRight() {
        // Under Robolectric's default English locale the left shows English, and the right starts
        // on Turkish. Both choices are saved under the .tag and .text preference keys.
        assertEquals("English", fragment.leftSpinner.getText().toString());
        assertEquals("tr", fragment.rightSpinner.getTag());
        SharedPreferences saved = activity.getSharedPreferences("com.quaralio.translate.prefs", Context.MODE_PRIVATE);
        assertEquals("en", saved.getString("com.quaralio.translate.prefs.left.tag", null));
        assertEquals("Türkçe", saved.getString("com.quaralio.translate.prefs.right.text", null));
    }

    @Test
    public void rightListLeavesOutTheLeftLanguageAndAClashOnTheLeftMovesTheRight() {
        pick(fragment.rightSpinner, 1);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(24, dialog.getItems().size());
        assertFalse(dialog.getItems().contains("English"));
        // Row 1 of the shortened list is row 2 of Microphone.codes.
        assertEquals("fr", fragment.rightSpinner.getTag());
        assertEquals("Français", fragment.rightSpinner.getText().toString());
        pick(fragment.rightSpinner, 0);
        assertEquals("tr", fragment.rightSpinner.getTag());

        // Row 0 of the left list is Turkish, which clashes with the right, so the right moves to
        // English. Row 1 then takes English back, so the right returns to Turkish.
        pick(fragment.leftSpinner, 0);
        assertEquals("tr", fragment.leftSpinner.getTag());
        assertEquals("en", fragment.rightSpinner.getTag());
        pick(fragment.leftSpinner, 1);
        assertEquals("Türkçe", fragment.rightSpinner.getText().toString());
    }

    @Test
    public void theLeftStartsOnTheListEntryOfTheDeviceLanguage() {
        String[] langs = activity.getResources().getStringArray(R.array.langs);
        List<String> codes = new ArrayList<>(Microphone.codes);
        // Finnish is added as a code outside the list, to check the fallback to English.
        codes.add("fi");
        for (String code : codes) {
            // The default locale is set before each build, because the fragment reads the device
            // language when it is created.
            Locale.setDefault(new Locale(code));
            Robolectric.buildActivity(MainActivity.class).setup();
            TextView left = TextFragment.current.leftSpinner;
            assertEquals(code.equals("fi") ? "en" : code, left.getTag());
            // The label text must be the R.array.langs entry at the code's index in
            // Microphone.codes, so the two lists must keep the same order.
            assertEquals(langs[Microphone.codes.indexOf(left.getTag())], left.getText().toString());
        }
    }

    @Test
    public void setCurrentFallsBackToTheSavedLanguageThenToEnglish() throws Exception {
        // setCurrent is private, so reflection calls it with a label, a language code, a label
        // text and a flag.
        Method setCurrent = TextFragment.class.getDeclaredMethod("setCurrent", TextView.class, String.class, CharSequence.class, boolean.class);
        setCurrent.setAccessible(true);
        // An empty code falls back to the right language saved in preferences, Turkish.
        setCurrent.invoke(fragment, fragment.rightSpinner, "", null, false);
        assertEquals("tr", fragment.rightSpinner.getTag());
        assertEquals("Türkçe", fragment.rightSpinner.getText().toString());
        // With preferences cleared nothing is saved, so a null code lands on English.
        fragment.preferences.edit().clear().commit();
        setCurrent.invoke(fragment, fragment.rightSpinner, null, "", false);
        assertEquals("en", fragment.rightSpinner.getTag());
        assertEquals("English", fragment.rightSpinner.getText().toString());
    }

    @Test
    public void sentTextBecomesABubbleWithItsTranslation() throws Exception {
        fragment.left.performClick();
        // The first layout pass after the tap, before the keyboard has resized the screen.
        fragment.layout_write.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, fragment.layout_write.getVisibility());
        RelativeLayout left = send(fragment.left, "merhaba");
        assertEquals(R.id.bubble_left_layout, left.getId());
        // Sent from the left, whose language is English, the text goes to the right's Turkish, so
        // the reply reads "(tr) merhaba". Text from the right goes to English.
        assertEquals("merhaba\n(tr) merhaba", text(left));
        RelativeLayout right = send(fragment.right, "hello");
        assertEquals(R.id.bubble_right_layout, right.getId());
        assertEquals("hello\n(en) hello", text(right));

        // Text of spaces only is not sent, so the bubble count stays at two.
        fragment.editText.setText("   ");
        fragment.send.performClick();
        assertEquals(2, fragment.bubbles.size());
        // Eight more sends make ten bubbles, while the scroll holds eleven children.
        for (int i = 3; i <= 10; i++)
            send(fragment.left, "message " + i);
        assertEquals(11, fragment.scroll.getChildCount());
    }

    @Test
    public void eachReplyGoesToTheBubbleItWasSentFrom() throws Exception {
        fragment.left.performClick();
        // Three sends without waiting: the empty third adds no bubble, and each reply must land on
        // the bubble that sent it, not on the newest.
        for (String text : new String[]{"bir", "iki", ""}) {
            fragment.editText.setText(text);
            fragment.send.performClick();
        }
        await(() -> fragment.bubbles.get(0).getTag(R.id.bubble) != null && fragment.bubbles.get(1).getTag(R.id.bubble) != null);
        assertEquals("bir\n(tr) bir", text(fragment.bubbles.get(0)));
        assertEquals("iki\n(tr) iki", text(fragment.bubbles.get(1)));
    }

    @Test
    public void tappingATranslatedBubbleSpeaksItInTheOtherLanguage() throws Exception {
        // Static flags outlive a test in the same JVM, so they are reset here before the voice is
        // used.
        StaticVariables.use_old_voice = false;
        StaticVariables.listening = false;
        RelativeLayout bubble = send(fragment.left, "merhaba");
        View wheel = bubble.findViewById(R.id.progress_bubble);
        bubble.performClick();
        // The wheel shows at once on tap and is hidden after the main looper drains the queued
        // speaking work.
        assertEquals(View.VISIBLE, wheel.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, wheel.getVisibility());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The shared Voice is both the last audio-focus requester and the last to abandon focus,
        // so speaking took focus and gave it back.
        assertEquals(StaticVariables.voice, shadowOf(audio).getLastAudioFocusRequest().listener);
        assertEquals(StaticVariables.voice, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void longPressCopiesOrSharesTheTranslation() throws Exception {
        RelativeLayout bubble = send(fragment.left, "merhaba");
        // Item 0 of the long-press menu copies and item 1 shares. Both carry only the translated
        // line, without the source text.
        bubble.performLongClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Copy", menu.getItems()[0]);
        menu.clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("(tr) merhaba", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bubble.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("(tr) merhaba", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
