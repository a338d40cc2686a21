/*
 * A chat-style translation screen. The user picks two languages on text views that act as
 * spinners, then taps one side's button, which sets the translation direction and opens the
 * keyboard. Each sent message becomes a bubble on that side, and its text goes to RequestManager
 * with the bubble's list index as the extra. onSuccess parses the reply and, on the UI thread,
 * appends the translation to the bubble at that index and hides every progress wheel. Language
 * choices and a sent-text counter persist in SharedPreferences, and an ad bubble follows each
 * tenth message bubble.
 */
package com.quaralio.translate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaralio.translate.engine.RequestManager;
import com.quaralio.translate.engine.Voice;
import com.quaralio.translate.views.Microphone;
import com.github.library.bubbleview.BubbleTextVew;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements RequestManager.IRequestResult so the RequestManager built in onCreateView reports
 * results back through onSuccess and onError here.
 */
public class TextFragment extends Fragment implements RequestManager.IRequestResult {

    /**
     * Row holding the language spinners and side buttons; the layout listener shows it only while
     * the input bar is hidden.
     */
    LinearLayout language_select;
    /**
     * Holds every bubble and ad bubble; its parent is cast to ScrollView wherever the list is
     * scrolled to the bottom.
     */
    LinearLayout scroll;
    ImageButton send, setting;
    private RequestManager rm;
    TextView leftSpinner, rightSpinner;
    FrameLayout right, left;
    EditText editText;
    RelativeLayout layout_write;
    SharedPreferences preferences;
    Activity mActivity;
    /**
     * Static handle to the instance whose view was created most recently, assigned in
     * onCreateView.
     */
    public static TextFragment current;
    private AdView mAdView;
    /**
     * Target language tag for the next request, assigned only in the side buttons' click handlers.
     */
    String to;
    /**
     * Source language tag for the next request, assigned alongside to.
     */
    String from;
    /**
     * Message bubbles in creation order; a position here is the index sent with a request. Ad
     * bubbles are not added, so these positions can differ from child positions in scroll.
     */
    List<RelativeLayout> bubbles;
    /**
     * Number of message bubbles between ad bubbles; msgCnt counts up to it and is reset to zero.
     */
    private int msgCountForBubbleAds = 10;
    private int msgCnt = 0;
    /**
     * True after the left button is tapped (left bubble, left-to-right translation); false after
     * the right one.
     */
    private boolean direction = false;
    /**
     * Index of the bubble for the message being sent, which sendMessage passes as the request
     * extra.
     */
    private int index = 0;
    /**
     * Total texts sent, loaded from and written back to the "TEXT_SENT" preference.
     */
    int text_sent;
    /**
     * Set by a side-button tap so the next layout pass shows the input bar even before the
     * keyboard changes the height; that pass resets it.
     */
    boolean clicked = false;

    public TextFragment() {

    }

    /**
     * Attaches an empty Bundle, so getArguments() is non-null in onCreate although nothing is read
     * from it.
     */
    public static TextFragment newInstance() {
        TextFragment fragment = new TextFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        current = this;
        // RequestManager gets this fragment as its callback target, so replies arrive in
        // onSuccess.
        rm = new RequestManager(this);

        // mActivity must already be set by onAttach; preferences must be set before the setCurrent
        // calls below, which write to it.
        preferences = mActivity.getSharedPreferences("com.quaralio.translate.prefs", Context.MODE_PRIVATE);
        scroll = (LinearLayout) view.findViewById(R.id.scroll_main);
        language_select = (LinearLayout) view.findViewById(R.id.language_select);
        // The list is only created when null, so a reused fragment instance keeps the bubbles list
        // across view recreation.
        if(bubbles==null)
            bubbles = new ArrayList<>();

        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("5B4304B2BB1773F630E578535069F788")
                .addTestDevice("65A4F32080992798066D7D1880283101")
                .build();
        mAdView.loadAd(adRequest);

        editText = (EditText) view.findViewById(R.id.edit_message);
        send = (ImageButton) view.findViewById(R.id.button_send);
        right = (FrameLayout) view.findViewById(R.id.button_right);
        left = (FrameLayout) view.findViewById(R.id.button_left);

        leftSpinner = (TextView) view.findViewById(R.id.spinner_left);
        rightSpinner = (TextView) view.findViewById(R.id.spinner_right);
        layout_write = (RelativeLayout) view.findViewById(R.id.layout_write);

        final FrameLayout root = (FrameLayout) view.findViewById(R.id.root);
        // Runs on every layout pass to decide whether the input bar or the language row is
        // visible.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View rootview = root.getRootView();
                int screenHeight = rootview.getHeight();
                int keypadHeight = root.getHeight();
                boolean opened = false;
                // Multiplying before dividing keeps integer precision: with a 1920-pixel screen
                // the limit is 1280, so a 1100-pixel root counts as keyboard open and an
                // 1800-pixel root does not.
                if (screenHeight * 2 / 3 > keypadHeight) {
                    // Keyboard appears
                    opened = true;
                }
                // A recent side-button tap forces the input bar even if the keyboard has not yet
                // shrunk the root.
                if (opened || clicked) {
                    language_select.setVisibility(View.INVISIBLE);
                    layout_write.setVisibility(View.VISIBLE);

                    ((ScrollView) scroll.getParent()).fullScroll(View.FOCUS_DOWN);
                }
                else {
                    MainActivity.scrolled_right = false;
                    layout_write.setVisibility(View.INVISIBLE);
                    language_select.setVisibility(View.VISIBLE);
                }
                // Clearing the flag limits the forced input bar to the one pass right after the
                // tap.
                clicked = false;
            }
        });

        // Right side: the message is written in the right language and translated into the left
        // one, shown as a right bubble.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked = true;
                to = leftSpinner.getTag().toString();
                from = rightSpinner.getTag().toString();
                direction = false;
                showKeyboard();
                editText.setFocusable(true);
            }
        });

        // Left side: the message is written in the left language and translated into the right
        // one, shown as a left bubble.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked = true;
                from = leftSpinner.getTag().toString();
                to = rightSpinner.getTag().toString();
                direction = true;
                showKeyboard();
                editText.setFocusable(true);
            }
        });

        text_sent = preferences.getInt("TEXT_SENT", 0);

        // Blank input is ignored. Otherwise the field is cleared and a bubble is added on the side
        // chosen by direction. The count is saved before the request goes out.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = editText.getText().toString().trim();
                if(message.isEmpty()) return;
                index = 0;
                text_sent++;
                editText.setText("");
                // index must be assigned before sendMessage runs, because sendMessage reads the
                // field rather than taking it as an argument.
                if(direction)
                    index = addLeftBubble(message);
                else
                    index = addRightBubble(message);

                preferences.edit().putInt("TEXT_SENT", text_sent).apply();
                sendMessage(message);

            }
        });

        // Tints the send button white when the field holds non-blank text and grey (158, 158, 158)
        // when it does not.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().trim().length() > 0)
                    send.setColorFilter(Color.WHITE);
                else
                    send.setColorFilter(Color.argb(255, 158, 158, 158));
            }
        });


        // The left list offers every language; the right list hides the one chosen on the left.
        leftSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner(leftSpinner, false);
            }
        });

        rightSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner(rightSpinner, true);
            }
        });

        // The device language picks the left side. Each case passes a fixed position in
        // Microphone.codes with its display name; any language not listed falls back to English at
        // position 1.
        switch(Locale.getDefault().getLanguage()){
            case "tr":
                setCurrent(leftSpinner, Microphone.codes.get(0), "Türkçe", true);
                break;
            case "en":
                setCurrent(leftSpinner, Microphone.codes.get(1), "English", true);
                break;
            case "fr":
                setCurrent(leftSpinner, Microphone.codes.get(2), "Français", true);
                break;
            case "de":
                setCurrent(leftSpinner, Microphone.codes.get(3), "Deutsch", true);
                break;
            case "da":
                setCurrent(leftSpinner, Microphone.codes.get(4), "Dansk", true);
                break;
            case "es":
                setCurrent(leftSpinner, Microphone.codes.get(5), "Español", true);
                break;
            case "it":
                setCurrent(leftSpinner, Microphone.codes.get(6), "Italiano", true);
                break;
            case "pt":
                setCurrent(leftSpinner, Microphone.codes.get(7), "Português", true);
                break;
            case "el":
                setCurrent(leftSpinner, Microphone.codes.get(8), "Ελληνική", true);
                break;
            case "hr":
                setCurrent(leftSpinner, Microphone.codes.get(9), "Hrvatski", true);
                break;
            case "hi":
                setCurrent(leftSpinner, Microphone.codes.get(10), "हिंदी", true);
                break;
            case "ur":
                setCurrent(leftSpinner, Microphone.codes.get(11), "اردو", true);
                break;
            case "zh":
                setCurrent(leftSpinner, Microphone.codes.get(12), "中国", true);
                break;
            case "ja":
                setCurrent(leftSpinner, Microphone.codes.get(13), "日本語", true);
                break;
            case "ko":
                setCurrent(leftSpinner, Microphone.codes.get(14), "한국어", true);
                break;
            case "ar":
                setCurrent(leftSpinner, Microphone.codes.get(15), "عربي", true);
                break;
            case "ru":
                setCurrent(leftSpinner, Microphone.codes.get(16), "русский", true);
                break;
            case "bg":
                setCurrent(leftSpinner, Microphone.codes.get(17), "български", true);
                break;
            case "ro":
                setCurrent(leftSpinner, Microphone.codes.get(18), "Română", true);
                break;
            case "sr":
                setCurrent(leftSpinner, Microphone.codes.get(19), "Српски", true);
                break;
            case "sl":
                setCurrent(leftSpinner, Microphone.codes.get(20), "Slovenščina", true);
                break;
            case "sk":
                setCurrent(leftSpinner, Microphone.codes.get(21), "Slovenský", true);
                break;
            case "uz":
                setCurrent(leftSpinner, Microphone.codes.get(22), "Ozbek", true);
                break;
            case "kk":
                setCurrent(leftSpinner, Microphone.codes.get(23), "Қазақ", true);
                break;
            case "uk":
                setCurrent(leftSpinner, Microphone.codes.get(24), "український", true);
                break;
            default:
                setCurrent(leftSpinner, Microphone.codes.get(1), "English", true);
        }
        // Gives the right side a different language from the left: Türkçe when the left is
        // English, English otherwise. Since tag and text are non-empty, stored preferences are
        // overwritten here rather than read.
        if(leftSpinner.getText().toString().equals("English"))
            setCurrent(rightSpinner, Microphone.codes.get(0), "Türkçe", true);
        else
            setCurrent(rightSpinner, Microphone.codes.get(1), "English", true);

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays unset when the context is not an Activity.
        if (context instanceof Activity)
            mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onError(String func, @Nullable String extra) {

    }

    /**
     * Returns true only when the focused view in the given activity has editText's id; ctx is cast
     * to Activity.
     */
    public boolean hasFocus(Context ctx) {
        View v = ((Activity) ctx).getCurrentFocus();
        if(v == null || v.getId() != editText.getId())
            return false;

        return true;

    }

    @Override
    public void onSuccess(String func, String result, @Nullable final String extra) {
        try {
            // Expects a reply shaped {"result": {"text": ...}}; a missing key or invalid JSON
            // throws and is caught below, leaving the bubble unchanged.
            JSONObject json = (new JSONObject(result)).getJSONObject("result");
            final String translated = json.getString("text");
            // View changes go through runOnUiThread so they run on the main thread, whichever
            // thread delivers the reply. The translation is attached to the bubble whose index
            // went out with the request as extra.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setParamViews(translated, Integer.parseInt(extra));
                    // Hides the progress wheel on all bubbles, not only the one just translated.
                    closeAll();
                }
            });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the left or right preference key by spinner id. A null or empty tag falls back to the
     * stored tag, then "en". Empty text falls back to the stored text, then "English". For
     * example, setCurrent(rightSpinner, "", null, false) with nothing stored shows "English"
     * tagged "en".
     */
    private void setCurrent(TextView spinner, String tag, CharSequence text, boolean write_prefs) {
        String key = "com.quaralio.translate.prefs.left";
        if(spinner.getId() == leftSpinner.getId())
            key = "com.quaralio.translate.prefs.left";
        else if(spinner.getId() == rightSpinner.getId())
            key = "com.quaralio.translate.prefs.right";

        if(tag == null || tag.contentEquals("")) {
            String str = preferences.getString(key + ".tag", "");
            if(str != null && !str.contentEquals(""))
                tag = str;
            else
                tag = "en";
        }
        if(text == null || "".contentEquals(text.toString())) {
            String str = preferences.getString(key + ".text", "");
            if(str.contentEquals(""))
                text = "English";
            else
                text = str;
        }
        spinner.setTag(tag);
        spinner.setText(text);

        // Tag and display text are saved as a pair under key + ".tag" and key + ".text".
        if(write_prefs && preferences != null)
            preferences.edit().putString(key + ".tag", tag).putString(key + ".text", text.toString()).apply();
    }

    /**
     * Like setCurrent but without fallbacks; any spinner other than the right one writes to the
     * left key. With write_prefs the tag is cast to String.
     */
    private void setOther(TextView spinner, Object tag, CharSequence text, boolean write_prefs ) {
        spinner.setTag(tag);
        spinner.setText(text);
        String key = "com.quaralio.translate.prefs.left";
        if(spinner.getId() == rightSpinner.getId())
            key = "com.quaralio.translate.prefs.right";
        if(write_prefs && preferences != null && key != null)
            preferences.edit().putString(key + ".tag", (String) tag).putString(key + ".text", text.toString()).apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reinstalled on each resume. The back key clears the field's focus, and returning false
        // lets the event continue to default handling.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(i == KeyEvent.KEYCODE_BACK) editText.clearFocus();
                return false;
            }
        });
    }

    /**
     * Builds the JSON body; a JSON or request failure is printed and the bubble keeps its original
     * text.
     */
    private void sendMessage(String msg) {
        try {
            JSONObject data = new JSONObject();

            data.put("text", msg);

            // The request path is "mtranslate/<from>/<to>", using the pair set by the last side
            // button tap. The body is {"text": msg}, and the new bubble's index goes as extra.
            rm.doRequest("3rd", "mtranslate/" + from + "/" + to, data.toString(), String.valueOf(index));

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts toward the next ad bubble and uses the left-hand bubble layout.
     */
    public int addLeftBubble(String msg) {
        msgCnt++;
        return createBubble(msg, R.layout.bubble_left);
    }

    /**
     * The ad bubble joins scroll but not bubbles, so message indices sent with requests are
     * unaffected. A NullPointerException while inflating or adding is logged instead of thrown.
     */
    public void addAdBubble() {
        try {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.ad_bubble_layout, null, false);
            scroll.addView(view);

        } catch (NullPointerException e) {
            Log.e("TextFragment/AdsBubble", "Failed to add layout for the Ad.");
        }
    }

    /**
     * Public entry point used by onSuccess; appendBubble does the work.
     */
    public void setParamViews(String msg, int index) {
        appendBubble(msg, index);
    }


    /**
     * Counts toward the next ad bubble and uses the right-hand bubble layout.
     */
    public int addRightBubble(String msg) {
        msgCnt++;
        return createBubble(msg, R.layout.bubble_right);
    }


    /**
     * Inflates the bubble, sets its text, and adds it to both scroll and bubbles before returning
     * its index.
     */
    private int createBubble(String msg, int layout_id) {
        final RelativeLayout bubble = (RelativeLayout)((LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout_id, null, false);
        BubbleTextVew tv = (BubbleTextVew) bubble.findViewById(R.id.bubble);
        tv.setText(msg);
        // Each bubble is tagged with both spinners' language tags at send time, keyed by the
        // spinner ids. Tapping it later speaks with those languages even after the spinners
        // change.
        bubble.setTag(leftSpinner.getId(), leftSpinner.getTag());
        bubble.setTag(rightSpinner.getId(), rightSpinner.getTag());

        scroll.addView(bubble);
        ((ScrollView) scroll.getParent()).fullScroll(View.FOCUS_DOWN);
        bubbles.add(bubble);
        // Example: the tenth message bubble raises msgCnt to 10, so it resets to 0 and an ad
        // bubble is placed right after that message.
        if(msgCnt == msgCountForBubbleAds) {
            msgCnt = 0;
            addAdBubble();
        }

        // The bubble was just appended, so this is bubbles.size() - 1.
        return bubbles.indexOf(bubble);
    }


    /**
     * Negative indices are ignored. An in-range index gets the translation appended on a new line.
     * An index past the end adds the translation as a new left bubble.
     */
    private void appendBubble(String msg, final int index) {
        if(index > -1) {
            if(index < bubbles.size()) {
                final RelativeLayout bubble = bubbles.get(index);
                BubbleTextVew tv = (BubbleTextVew)bubble.findViewById(R.id.bubble);
                tv.append("\n" + msg);
                // tv was found by R.id.bubble, so its id equals that key; the click and long-click
                // handlers read the translation back with getTag(R.id.bubble).
                bubble.setTag(tv.getId(), msg);
                // Tapping opens progress on the bubble and speaks the translation. A left-layout
                // bubble uses the right tag and a right-layout bubble uses the left tag, because
                // the translation is in the opposite side's language. Other root ids speak
                // nothing.
                bubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) mActivity).openProgress(bubble);
                        String msg = (String)view.getTag(R.id.bubble);

                        String left_tag = (String)view.getTag(leftSpinner.getId());
                        String right_tag = (String)view.getTag(rightSpinner.getId());


                        Voice voice = new Voice(null);
                        switch(view.getId()) {
                            case R.id.bubble_left_layout :
                                voice.speak(msg, false, right_tag, true);
                                break;
                            case R.id.bubble_right_layout:
                                voice.speak(msg, false, left_tag, true);
                                break;
                        }
                    }
                });

                // A long press offers options from R.array.options_array: position 0 copies the
                // translation and position 1 shares it as plain text. Returning true keeps the tap
                // handler from also firing.
                bubble.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Log.d("VoiceFragment", "long clicked");
                        final String msg = (String)view.getTag(R.id.bubble);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Pick")
                                .setItems(R.array.options_array, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch(which) {
                                            case 0:
                                                ((MainActivity)mActivity).copyToClipboard(msg);
                                                break;
                                            case 1:
                                                Intent sendIntent = new Intent();
                                                sendIntent.setAction(Intent.ACTION_SEND);
                                                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                                sendIntent.setType("text/plain");
                                                startActivity(sendIntent);
                                                break;
                                            }
                                        }
                                    });
                        builder.create();
                        builder.show();
                        return true;

                    }
                });
            }
            else
                addLeftBubble(msg);
        }
    }

    /**
     * Iterates only message bubbles, since ad bubbles are not in the list.
     */
    public void closeAll() {
        for(RelativeLayout bubble : bubbles)
            closeProgress(bubble);
    }

    /**
     * Skips null bubbles and bubbles whose layout has no progress wheel.
     */
    private void closeProgress(RelativeLayout bubble ) {
        if(bubble != null){
            CircularProgressView wheel = (CircularProgressView)bubble.findViewById(R.id.progress_bubble);
            if(wheel != null)
                wheel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Focus comes first so the keyboard attaches to the message field; the window token is taken
     * from layout_write.
     */
    private void showKeyboard() {

        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(layout_write.getApplicationWindowToken(),
                InputMethodManager.SHOW_IMPLICIT, 0);

    }

    /**
     * Shows the input bar, hides the language row and scrolls to the newest bubble, as the
     * keyboard-open branch of the layout listener does.
     */
    private void openLineArea() {
        language_select.setVisibility(View.INVISIBLE);
        layout_write.setVisibility(View.VISIBLE);
        ((ScrollView) scroll.getParent()).fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Shows the languages from R.array.langs. For the right side it removes the left side's
     * current display name, so both sides cannot hold the same language.
     */
    private void spinner(final TextView v, final boolean isRight) {
        List<String> languageList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.langs)));
        if(isRight) {
            for(String val: getResources().getStringArray(R.array.langs)) {
                if(val.equals(leftSpinner.getText().toString())) {
                    languageList.remove(val);
                    break;
                }
            }
        }

        Context context = getContext();
        new MaterialDialog.Builder(context)
                .backgroundColor(ContextCompat.getColor(context, R.color.main_blue))
                .itemsColor(Color.WHITE)
                .items(languageList)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // which is a position in the shortened list, so it is shifted back to a
                        // full-list position. If the left tag sits at i = 1, picking position 3
                        // yields 4, while position 0 stays 0. This requires R.array.langs and
                        // Microphone.codes to share one order.
                        if (isRight) {
                            for (int i = 0; i < Microphone.codes.size(); i++) {
                                if (leftSpinner.getTag().equals(Microphone.codes.get(i))) {
                                    if(which >= i)
                                        ++which;
                                    break;
                                }
                            }
                        }
                        String tag = Microphone.codes.get(which);
                        setCurrent(v, tag, text, true);

                        // If a new left choice matches the right side, the right side resets to
                        // Türkçe when the left is English and to English otherwise, and the change
                        // is saved.
                        if(!isRight && leftSpinner.getText().toString().equals(rightSpinner.getText().toString())) {
                            if (leftSpinner.getText().toString().equals("English"))
                                setOther(rightSpinner, Microphone.codes.get(0), "Türkçe", true);
                            else
                                setOther(rightSpinner, Microphone.codes.get(1), "English", true);
                        }
                    }
                })
                .show();
    }
}
