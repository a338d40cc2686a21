/*
 * A single-button variant of the conversation screen. The spinners and both language microphones
 * are hidden, and one "smart" microphone starts recognition from the device language into the code
 * saved under trans_default_lang1. It keeps its own static copies of the shared fields, which
 * GoogleSpeech.onCompletion reads for its ad prompt, and it tags its recognizer listener with
 * where = 2. Each time the view is created, a fresh adapter starts with one instruction bubble
 * built from string resources. Tapping a bubble opens the same read, share and copy dialog as the
 * first screen.
 */
package com.quaralio.translate;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.ads.AdView;

import de.svenjacobs.loremipsum.LoremIpsum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class HelloBubblesActivity2 extends Fragment {

	/**
	 * Static so that GoogleSpeech.onCompletion can append the ad prompt here when whereStr does
	 * not start with "1".
	 */
	public static DiscussArrayAdapter adapter;
	public static ListView lv;
	public static boolean running;
	static SpeechRecognizer recognizer = null;
	/**
	 * Overwritten on every startListining call: the device language and the saved
	 * trans_default_lang1 code.
	 */
	public static String fromLanguage = "tr";
	public static String toLanguage = "en";
	public static String locale = "tr_TR";
	public static Map<String, String> languageMap = null;

	public static GoogleSpeech googleSpeech = null;

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	public static String ARG_SECTION_NUMBER = "section_number";

	public static ImageButton microphoneButton = null;
	public static ImageButton redMicrophoneButton = null;
	/**
	 * The only microphone left visible; it goes through redSpeak to startListining.
	 */
	public static ImageButton smartMicrophoneButton = null;

	public static int progress = 0;
	public static Runnable r = null;

	public static int barColor;

	/**
	 * GoogleSpeech tests this against TranslateConstants.adsMod before showing the ad prompt on
	 * this screen.
	 */
	public static int askCount = 0;
	private EditText editText1;

	private static Random random;
	private LoremIpsum ipsum;
	MyRecognitionListener listener = null;


	public static Spinner spinner1;
	public static Spinner spinner2;

	public static String username = null;
	public static int position = 0;
	public static boolean where = true;
	public static Locale current = null;

	public static Context _context;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static Fragment newInstance(Context context,String sectionNumber) {
		// Stores the context and section number in shared static fields, so the latest call wins
		// for every instance.
		HelloBubblesActivity2 fragment = new HelloBubblesActivity2();
		_context = context;
		ARG_SECTION_NUMBER = sectionNumber;
		return fragment;
	} 

	public HelloBubblesActivity2() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.activity_discuss, null);

		username = TranslateActivity.username;

		Log.d("buble", "ARG_SECTION_NUMBER :" + ARG_SECTION_NUMBER);

		// This local has the same name as the static current field, so that field is not assigned
		// here.
		Locale current = getResources().getConfiguration().locale;

		// Must run before fillLanguageMap, which reads TranslateLib.all.
		TranslateLib.setAllByLocale(current.toString());

		// Random
		random = new Random();
		// Lorem Ipsum
		ipsum = new LoremIpsum();

		languageMap = new HashMap<String, String>();

		lv = (ListView) rootView.findViewById(R.id.listView1);
		spinner1 = (Spinner) rootView.findViewById(R.id.spinner1);
		spinner2 = (Spinner) rootView.findViewById(R.id.spinner2);

		AdView adv =(AdView)rootView.findViewById(R.id.adView2);
		adv.setVisibility(View.VISIBLE);

		// The hidden spinners still get adapters from fillLanguageMap, but startListining does not
		// read them.
		spinner1.setVisibility(View.INVISIBLE);
		spinner2.setVisibility(View.INVISIBLE);

		microphoneButton = (ImageButton) rootView
				.findViewById(R.id.microphone);
		microphoneButton.setVisibility(View.INVISIBLE);

		redMicrophoneButton = (ImageButton) rootView
				.findViewById(R.id.microphonered);
		redMicrophoneButton.setVisibility(View.INVISIBLE);

		smartMicrophoneButton = (ImageButton) rootView
				.findViewById(R.id.microphone_smart);
		smartMicrophoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				redSpeak(v);
			}
		});
		smartMicrophoneButton.setVisibility(View.VISIBLE);

		fillLanguageMap();

		// The player, the adapter and the recognizer are built on TranslateActivity.context, so
		// that field must be set before this view is created.
		googleSpeech = new GoogleSpeech(TranslateActivity.context);

		adapter = new DiscussArrayAdapter(TranslateActivity.context,R.layout.listitem_discuss);

		// A recreated view replaces the recognizer, so the previous one is destroyed first.
		if (recognizer != null)
			recognizer.destroy();
		recognizer = SpeechRecognizer.createSpeechRecognizer(TranslateActivity.context);
		listener = new MyRecognitionListener();
		// where = 2 marks this screen's listener, in contrast to 1 on the first screen.
		listener.where = 2;
		listener.context = TranslateActivity.context;
		recognizer.setRecognitionListener(listener);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				HelloBubblesActivity2.position = position;
				final CharSequence[] items = { getResources().getString(R.string.read), getResources().getString(R.string.share), getResources().getString(R.string.copy) };
				final AlertDialog.Builder builder = new AlertDialog.Builder(TranslateActivity.context);
				builder.setTitle(getResources().getString(R.string.instruction)).setItems(items,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						try {

							// Same order as items: 0 reads translatedText aloud in its language
							// without chaining the ad prompt, 1 shares it, 2 copies it.
							if (which == 0) {
								googleSpeech
								.callGoogleSpeech(
										adapter.getItem(HelloBubblesActivity2.position).translatedText,
										adapter.getItem(HelloBubblesActivity2.position).to,false);
							} else if (which == 1) {
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent
								.putExtra(
										Intent.EXTRA_TEXT,
										adapter.getItem(
												HelloBubblesActivity2.position).translatedText);
								sendIntent.setType("text/plain");
								startActivity(sendIntent);

							} else if (which == 2) {
								ClipData clip = ClipData
										.newPlainText(
												"label",
												adapter.getItem(
														HelloBubblesActivity2.position).translatedText);
								TranslateActivity.clipboard.setPrimaryClip(clip);
							}
						} catch (Exception e) {
							e.printStackTrace();
							TranslateLib.sendException(e,"second listview onClick");
						}

					}
				});

				builder.show();

			}
		});

		// Called after lv has the new adapter, so the instruction bubble is the first row of each
		// newly created view.
		putInfoOnList();
		return rootView;
	}

	/**
	 * Adds one bubble on the side given by where. It shows message and translated_message on two
	 * lines and stores translated_message with translated_language, so "read" in the dialog speaks
	 * the example in that language. A missing resource is reported separately from other failures.
	 */
	public void putInfoOnList() {
		try {

			String message = getResources().getString(R.string.message);
			String translatedMessage = getResources().getString(R.string.translated_message);
			String translatedLanguage = getResources().getString(R.string.translated_language);
			adapter.add(new OneComment(where, message + "\n" + translatedMessage, translatedMessage, translatedLanguage));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			TranslateLib.sendException(e,"putInfoOnList");
		}
		catch (Exception e) {
			e.printStackTrace();
			TranslateLib.sendException(e,"fillLanguageMap");
		}
	}

	/**
	 * Unlike the first screen, no saved choice is restored: spinner1 is fixed at index 0 and
	 * spinner2 at index 1.
	 */
	private void fillLanguageMap() {
		try {

			List<String> spinnerArray =  new ArrayList<String>();
			for(int say=0;say<TranslateLib.all.length;say++)
				spinnerArray.add(TranslateLib.all[say][0]);

			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					TranslateActivity.context, android.R.layout.simple_spinner_item, spinnerArray); //selected item will look like a spinner set from XML
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner1.setAdapter(spinnerArrayAdapter);
			spinner1.setSelection(0);

			spinner2.setAdapter(spinnerArrayAdapter);
			spinner2.setSelection(1);

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			TranslateLib.sendException(e,"fillLanguageMap");
		}
		catch (Exception e) {
			e.printStackTrace();
			TranslateLib.sendException(e,"fillLanguageMap");
		}
	}

	/**
	 * speak and redSpeak both go straight to startListining, because languages here do not come
	 * from the spinners.
	 */
	public void speak(View v) {
		startListining();
	}
	public void redSpeak(View v) {

		startListining();

	}

	/**
	 * fromLanguage becomes Locale.getDefault().getLanguage() (for example "de" on a German device)
	 * whenever the configuration locale is non-null, and "tr" otherwise. toLanguage is the saved
	 * trans_default_lang1, or null when nothing has been saved. Recognition uses
	 * TranslateLib.getLanguage(fromLanguage) as its locale.
	 */
	public void startListining() {

		try {

			String conserveLang1=TranslateActivity.sharedPrefs.getString("trans_default_lang1", null);

			if(getResources().getConfiguration().locale != null)
				HelloBubblesActivity2.fromLanguage=Locale.getDefault().getLanguage();
			else HelloBubblesActivity2.fromLanguage="tr";
			HelloBubblesActivity2.toLanguage=conserveLang1;

			Intent recognizerIntent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, TranslateActivity.context.getPackageName());
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, TranslateLib.getLanguage(HelloBubblesActivity2.fromLanguage));
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
			recognizer.startListening(recognizerIntent);

		} catch (Exception e) {
			// On failure the exception is reported, then stopListening is tried, with its own
			// failure reported separately.
			TranslateLib.sendException(e,"startListining");
			try {
				recognizer.stopListening();
			} catch (Exception e2) {
				e2.printStackTrace();
				TranslateLib.sendException(e2,"stopListening");
			}
			e.printStackTrace();

		}

	}


}
