/*
 * Couples a language selector TextView with a microphone button. Tapping the button passes the
 * selector's tag, a language code, to IMic.onPressed, or "tr" when there is no selector. Tapping
 * the selector opens a dialog of R.array.langs; the choice is mapped through the static codes list
 * and saved under key + ".tag" and key + ".text". Two instances work as a pair: the left one
 * (isRight false) starts from the device locale and moves the other side off a clash. The right
 * one starts opposite the other side and leaves the other side's language out of its dialog.
 */
package com.quaralio.translate.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaralio.translate.R;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Microphone implements View.OnClickListener {
    public interface IMic{
        void onPressed(String lang_code, Microphone ref);
    }

    private Context context;
    /**
     * This instance's language selector: its tag holds the code from codes and its text holds the
     * shown name.
     */
    private TextView currSpinner;
    /**
     * The paired side's selector, read for clash checks and, on the left side, overwritten by
     * setOther.
     */
    private TextView otherSpinner;
    private ImageView microphone;
    private ImageView speaker;
    private RippleBackground ripple;
    private View circle;
    private IMic controller;
    private SharedPreferences preferences;
    /**
     * Prefix of the two preference entries that hold the saved choice; when key or preferences is
     * null nothing is saved or restored.
     */
    private String key;
    /**
     * True for the side whose dialog omits the other side's language.
     */
    private boolean isRight;

    public Microphone(FrameLayout layout, TextView currSpinner, TextView otherSpinner, IMic controller, SharedPreferences preferences, String key, Context context, boolean isRight) {
        this.context = context;
        this.currSpinner = currSpinner;
        this.otherSpinner = otherSpinner;
        this.controller = controller;
        this.preferences = preferences;
        this.key = key;
        this.isRight = isRight;
        // With no layout, the ripple and icon methods have nothing to act on and return without
        // effect.
        if (layout != null) {
            layout.setOnClickListener(this);
            microphone = (ImageView) layout.findViewById(R.id.button_action);
            speaker = (ImageView) layout.findViewById(R.id.image_nuance);
            ripple = (RippleBackground) layout.findViewById(R.id.ripple_mic);
            circle = layout.findViewById(R.id.circle_mic);
        }
        if (this.currSpinner != null) {
            // onClick tells the views apart by identity: a click on this selector opens the
            // dialog, and a click on anything else, such as the layout, goes to the controller.
            this.currSpinner.setOnClickListener(this);
            // Posted, so it runs after the constructor, whose setCurrent calls below show the
            // defaults without saving them, and brings back the saved choice. VOICE_SENT is shared
            // by all instances and grows by one per run.
            this.currSpinner.post(new Runnable() {
                @Override
                public void run() {
                    if (Microphone.this.preferences != null && Microphone.this.key != null) {
                        int voice_sent = Microphone.this.preferences.getInt("VOICE_SENT", 0);
                        String tag = Microphone.this.preferences.getString(Microphone.this.key + ".tag", "");
                        String text = Microphone.this.preferences.getString(Microphone.this.key + ".text", "");
                        // Restores the choice only when both entries hold text, so on the first
                        // run the defaults set below stay.
                        if (!tag.contentEquals("") && !text.contentEquals("")) {
                            setCurrent(tag, text, false);
                        }
                        voice_sent++;
                        Microphone.this.preferences.edit().putInt("VOICE_SENT", voice_sent).apply();

                    }
                }
            });
        }
        if (!isRight) {
            // The language part of the default locale picks a fixed codes index; for example "de"
            // selects index 3. Any locale not listed falls back to English.
            String defaultLocale = Locale.getDefault().getLanguage();
            switch (defaultLocale) {
                case "tr":
                    setCurrent(codes.get(0), "Türkçe", false);
                    break;
                case "en":
                    setCurrent(codes.get(1), "English", false);
                    break;
                case "fr":
                    setCurrent(codes.get(2), "Français", false);
                    break;
                case "de":
                    setCurrent(codes.get(3), "Deutsch", false);
                    break;
                case "da":
                    setCurrent(codes.get(4), "Dansk", false);
                    break;
                case "es":
                    setCurrent(codes.get(5), "Español", false);
                    break;
                case "it":
                    setCurrent(codes.get(6), "Italiano", false);
                    break;
                case "pt":
                    setCurrent(codes.get(7), "Português", false);
                    break;
                case "el":
                    setCurrent(codes.get(8), "Ελληνική", false);
                    break;
                case "hr":
                    setCurrent(codes.get(9), "Hrvatski", false);
                    break;
                case "hi":
                    setCurrent(codes.get(10), "हिंदी", false);
                    break;
                case "ur":
                    setCurrent(codes.get(11), "اردو", false);
                    break;
                case "zh":
                    setCurrent(codes.get(12), "中国", false);
                    break;
                case "ja":
                    setCurrent(codes.get(13), "日本語", false);
                    break;
                case "ko":
                    setCurrent(codes.get(14), "한국어", false);
                    break;
                case "ar":
                    setCurrent(codes.get(15), "عربي", false);
                    break;
                case "ru":
                    setCurrent(codes.get(16), "русский", false);
                    break;
                case "bg":
                    setCurrent(codes.get(17), "български", false);
                    break;
                case "ro":
                    setCurrent(codes.get(18), "Română", false);
                    break;
                case "sr":
                    setCurrent(codes.get(19), "Српски", false);
                    break;
                case "sl":
                    setCurrent(codes.get(20), "Slovenščina", false);
                    break;
                case "sk":
                    setCurrent(codes.get(21), "Slovenský", false);
                    break;
                case "uz":
                    setCurrent(codes.get(22), "Ozbek", false);
                    break;
                case "kk":
                    setCurrent(codes.get(23), "Қазақ", false);
                    break;
                case "uk":
                    setCurrent(codes.get(24), "український", false);
                    break;
                default:
                    setCurrent(codes.get(1), "English", false);
                    break;
            }
        }else {
            // Compares shown names, not codes: if the other side reads "English", this side starts
            // as Türkçe, otherwise as English. otherSpinner must be set for a right instance.
            if (otherSpinner.getText().toString().equals("English")){
                setCurrent(codes.get(0), "Türkçe", false);
            }else {
                setCurrent(codes.get(1), "English", false);
            }
        }
    }

    /**
     * Shows the choice and saves it only when write_prefs is true; tag must then be a String for
     * the cast.
     */
    private void setCurrent(Object tag, CharSequence text, boolean write_prefs) {
        currSpinner.setTag(tag);
        currSpinner.setText(text);
        if (preferences != null && key != null && write_prefs) {
            preferences.edit().putString(key + ".tag", (String) tag).putString(key + ".text", text.toString()).apply();
        }
    }

    /**
     * Persists under this instance's key, the same entries setCurrent uses, so the clash on the
     * left shows the other side's new language without saving it.
     */
    private void setOther(Object tag, CharSequence text, boolean write_prefs) {
        otherSpinner.setTag(tag);
        otherSpinner.setText(text);
        if (preferences != null && key != null && write_prefs) {
            preferences.edit().putString(key + ".tag", (String) tag).putString(key + ".text", text.toString()).apply();
        }
    }

    public String getKey() {
        return key;
    }

    /**
     * Turns the circle red while the ripple runs; stopRipple turns it back to blue.
     */
    public void startRipple(){
        if (ripple!=null) {

            circle.setBackgroundResource(R.drawable.circle_red);
            ripple.startRippleAnimation();

        }
    }

    public void stopRipple(){
        if (ripple!=null) {

            circle.setBackgroundResource(R.drawable.circle_blue);
            ripple.stopRippleAnimation();
        }
    }

    /**
     * Acts only when both icons were found; this method and changeToMicrophone swap which icon is
     * visible.
     */
    public void changeToSpeaker(){
        if (speaker!=null && microphone !=null){
            speaker.setVisibility(View.VISIBLE);
            microphone.setVisibility(View.INVISIBLE);
        }
    }

    public void changeToMicrophone(){
        if (speaker!=null && microphone !=null){
            speaker.setVisibility(View.INVISIBLE);
            microphone.setVisibility(View.VISIBLE);
        }
    }

    public static List<String> codes;

    static {
        // codes is static and filled once, when the class loads. Its order must match R.array.langs,
        // because a dialog selection index is used directly as an index into it, and it must match
        // the fixed indices in the constructor's switch.
        codes = new ArrayList<>();
        codes.add("tr");
        codes.add("en");
        codes.add("fr");
        codes.add("de");
        codes.add("da");
        codes.add("es");
        codes.add("it");
        codes.add("pt");
        codes.add("el");
        codes.add("hr");
        codes.add("hi");
        codes.add("ur");
        codes.add("zh");
        codes.add("ja");
        codes.add("ko");
        codes.add("ar");
        codes.add("ru");
        codes.add("bg");
        codes.add("ro");
        codes.add("sr");
        codes.add("sl");
        codes.add("sk");
        codes.add("uz");
        codes.add("kk");
        codes.add("uk");
    }


    @Override
    public void onClick(View v) {
        if (v == currSpinner) {
            // Arrays.asList returns a fixed-size list, so copying it into an ArrayList is what
            // allows the remove below.
            List<String> langs = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.langs)));
            if (isRight) {
                // Removes the entry whose name equals the other side's shown text, so the right
                // side's dialog has one item fewer than codes.
                for (String val : context.getResources().getStringArray(R.array.langs)) {
                    if (val.equals(otherSpinner.getText().toString())) {
                        langs.remove(val);
                        break;
                    }
                }
            }
            new MaterialDialog.Builder(context)
                    .backgroundColor(ContextCompat.getColor(context, R.color.main_blue))
                    .itemsColor(Color.WHITE)
                    .items(langs)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            if (isRight) {
                                // the other side's language is missing from the list, so shift indices past it
                                for (int i = 0; i < codes.size(); i++) {
                                    // Example: the other side is tagged "en" (index 1). which 0
                                    // maps to codes[0] "tr", and which 1, shown as Français, maps
                                    // to codes[2] "fr". If the other tag matches no entry of
                                    // codes, nothing is set.
                                    if (otherSpinner.getTag().equals(codes.get(i))) {
                                        if (which < i) {
                                            setCurrent(codes.get(which), text, true);
                                            break;
                                        } else {
                                            setCurrent(codes.get(which + 1), text, true);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // On the left nothing is removed, so the dialog index is the codes
                                // index.
                                setCurrent(codes.get(which), text, true);
                            }

                            // Example: if both sides read Deutsch, the other side moves to
                            // English; if both read English, it moves to Türkçe.
                            if (!isRight && currSpinner.getText().toString().equals(otherSpinner.getText().toString())) {
                                if (currSpinner.getText().toString().equals("English")){
                                    setOther(codes.get(0), "Türkçe", false);
                                }else {
                                    setOther(codes.get(1), "English", false);
                                }
                            }
                        }
                    }).show();
        } else if (controller != null) {
            if (currSpinner != null) {
                // The tag is the code stored by setCurrent and is cast to String.
                controller.onPressed((String) currSpinner.getTag(), this);
            } else {
                controller.onPressed("tr", this);
            }
        }
    }
}
