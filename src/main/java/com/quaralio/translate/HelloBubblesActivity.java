/*
 * A two-sided voice conversation screen. Two spinners list the languages in TranslateLib.all, and
 * each microphone button sets the shared locale, fromLanguage and toLanguage in opposite
 * directions before starting a SpeechRecognizer whose MyRecognitionListener is tagged with where =
 * 1. Most state is held in public static fields so that other classes reach it;
 * GoogleSpeech.onCompletion reads askCount, adapter, lv and googleSpeech from here to add an ad
 * prompt bubble. onCreateView must run before speak or redSpeak, because it creates the spinners,
 * the adapter and the recognizer. Tapping a bubble opens a dialog that reads, shares or copies
 * that item's translatedText.
 */
package com.quaralio.translate;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import de.svenjacobs.loremipsum.LoremIpsum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class HelloBubblesActivity extends Fragment {

	/**
	 * Device locale captured in onCreateView; fillLanguageMap uses it to pick default spinner
	 * positions when nothing is saved.
	 */
	public static Locale current=null;
	/**
	 * Static so that GoogleSpeech.onCompletion can append the ad prompt bubble and scroll lv to
	 * it.
	 */
	public static DiscussArrayAdapter adapter;
	public static ListView lv;
	public static boolean running;
	/**
	 * Static so that a recreated view can destroy the previous recognizer before making a new one.
	 */
	static SpeechRecognizer recognizer = null;
	/**
	 * Defaults until speak or redSpeak overwrite them; fromLanguage and toLanguage come from
	 * column 2 of TranslateLib.all and locale from column 1.
	 */
	public static String fromLanguage = "tr";
	public static String toLanguage = "en";
	public static String locale = "tr_TR";
	public static int count = 0;
	public static Map<String, String> languageMap = null;

	/**
	 * Also used by GoogleSpeech.onCompletion to speak the ad prompt in "tr".
	 */
	public static GoogleSpeech googleSpeech = null;

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	public static String ARG_SECTION_NUMBER = "section_number";

	public static ImageButton microphoneButton = null;
	public static ImageButton redMicrophoneButton = null;

	public static int progress = 0;
	public static Runnable r = null;

	public static ArrayList<OneComment> Items;

	public static int barColor;

	private AdView adView;
	/**
	 * Incremented on every startListining call. GoogleSpeech shows the ad prompt when this is
	 * nonzero and a multiple of TranslateConstants.adsMod; for example, with adsMod 5 it appears
	 * after the 5th, 10th and later requests.
	 */
	public static int askCount = 0;
	private EditText editText1;

	private static Random random;
	private LoremIpsum ipsum;
	MyRecognitionListener listener = null;


	public static Spinner spinner1;
	public static Spinner spinner2;

	/**
	 * True after speak (spinner1 to spinner2), false after redSpeak (spinner2 to spinner1).
	 */
	public static boolean where = true;
	public static String username = null;
	/**
	 * Row last tapped, kept statically because the dialog callback runs after onItemClick has
	 * returned.
	 */
	public static int position = 0;

	/**
	 * Set by newInstance and used for the speech player, the adapter and the recognizer, so
	 * newInstance must be called before the view is created.
	 */
	public static Context _context;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static Fragment newInstance(Context context, String sectionNumber) {
		// The context and section number go into static fields, so every instance shares the
		// values from the latest call.
		HelloBubblesActivity fragment = new HelloBubblesActivity();
		_context = context;
		ARG_SECTION_NUMBER = sectionNumber;
		return fragment;
	} 

	public HelloBubblesActivity() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.activity_discuss, null);

		Items = new ArrayList<OneComment>();
		username = TranslateActivity.username;

		// Look up the AdView as a resource and load a request.
		adView = (AdView) rootView.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		current = getResources().getConfiguration().locale;

		// Must come before fillLanguageMap, which reads TranslateLib.all to fill the spinners.
		TranslateLib.setAllByLocale(current.toString());

		Log.d("buble", "ARG_SECTION_NUMBER :" + ARG_SECTION_NUMBER);
		// Random
		random = new Random();
		// Lorem Ipsum
		ipsum = new LoremIpsum();

		adView.setVisibility(View.VISIBLE);

		languageMap = new HashMap<String, String>();
		lv = (ListView) rootView.findViewById(R.id.listView1);
		spinner1 = (Spinner) rootView.findViewById(R.id.spinner1);
		spinner2 = (Spinner) rootView.findViewById(R.id.spinner2);

		// The position indexes TranslateLib.all, and its column 2 code is saved under
		// con_default_lang1, which fillLanguageMap reads back to restore the choice.
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				SharedPreferences.Editor editor = TranslateActivity.sharedPrefs.edit();
				editor.putString("con_default_lang1", TranslateLib.all[position][2]);
				editor.commit();


			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		// Same as spinner1, but saved under con_default_lang2.
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				SharedPreferences.Editor editor = TranslateActivity.sharedPrefs.edit();
				editor.putString("con_default_lang2", TranslateLib.all[position][2]);
				editor.commit();


			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});



		microphoneButton = (ImageButton) rootView
				.findViewById(R.id.microphone);
		microphoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				speak(v);
			}
		});
		microphoneButton.setVisibility(View.VISIBLE);

		redMicrophoneButton = (ImageButton) rootView
				.findViewById(R.id.microphonered);
		redMicrophoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				redSpeak(v);
			}
		});

		// Runs after both spinners are looked up, because it sets their adapters and selections.
		fillLanguageMap();

		googleSpeech = new GoogleSpeech(_context);

		adapter = new DiscussArrayAdapter(_context,R.layout.listitem_discuss);

		// A recreated view replaces the recognizer, so the previous one is destroyed first.
		if (recognizer != null)
			recognizer.destroy();
		// where = 1 marks this screen's listener; the second screen uses 2.
		recognizer = SpeechRecognizer.createSpeechRecognizer(_context);
		listener = new MyRecognitionListener();
		listener.where = 1;
		listener.context = _context;
		recognizer.setRecognitionListener(listener);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				HelloBubblesActivity.position = position;
				final CharSequence[] items = { getResources().getString(R.string.read), getResources().getString(R.string.share), getResources().getString(R.string.copy) };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TranslateActivity.context);
				builder.setTitle(getResources().getString(R.string.instruction)).setItems(items,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						try {

							// The which index follows the order of items: 0 reads aloud, 1 shares,
							// 2 copies.
							if (which == 0) {
								// false stops GoogleSpeech's completion handler from chaining the
								// ad prompt after this playback.
								googleSpeech
								.callGoogleSpeech(
										adapter.getItem(HelloBubblesActivity.position).translatedText,
										adapter.getItem(HelloBubblesActivity.position).to,false);
							} else if (which == 1) {
								// A plain-text ACTION_SEND lets the user choose any app that
								// accepts shared text.
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent
								.putExtra(
										Intent.EXTRA_TEXT,
										adapter.getItem(
												HelloBubblesActivity.position).translatedText);
								sendIntent.setType("text/plain");
								startActivity(sendIntent);

							} else if (which == 2) {
								ClipData clip = ClipData
										.newPlainText(
												"label",
												adapter.getItem(
														HelloBubblesActivity.position).translatedText);
								TranslateActivity.clipboard.setPrimaryClip(clip);
							}
						} catch (Exception e) {
							e.printStackTrace();
							TranslateLib.sendException(e,"first listview onClick");
						}

					}
				});

				builder.show();

			}
		});

		return rootView;
	}

	/**
	 * Both spinners share one adapter of display names from column 0 of TranslateLib.all. Saved
	 * codes are restored through TranslateLib.getIndex. Without one, spinner1 takes the device
	 * locale's index, and spinner2 takes index 1 unless the locale string is exactly "en", in
	 * which case it takes 0; for example, "en_US" still gives index 1. Any failure is reported and
	 * leaves the spinners as they are.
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
			String conserveLang1=TranslateActivity.sharedPrefs.getString("con_default_lang1", null);
			if(conserveLang1!=null)
				spinner1.setSelection(TranslateLib.getIndex(conserveLang1));
			else
				spinner1.setSelection(TranslateLib.getIndex(current.toString()));

			spinner2.setAdapter(spinnerArrayAdapter);
			String conserveLang2=TranslateActivity.sharedPrefs.getString("con_default_lang2", null);
			if(conserveLang2!=null)
				spinner2.setSelection(TranslateLib.getIndex(conserveLang2));
			else {
				if(!current.toString().equals("en"))
					spinner2.setSelection(1);
				else
					spinner2.setSelection(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			TranslateLib.sendException(e,"fillLanguageMap");
		}
	}

	/**
	 * Linear scan matching the display name in column 0; the first match returns column 1, and
	 * "tr_TR" is returned when nothing matches.
	 */
	private String getLocaleCode(String lang) {
		for(int say=0;say<TranslateLib.all.length;say++)
			if(TranslateLib.all[say][0].equals(lang))
				return TranslateLib.all[say][1];
		return "tr_TR";
	}

	/**
	 * Same scan as getLocaleCode, but returns column 2, with "tr" when no name matches.
	 */
	private static String getLanguageCode(String lang) {
		for(int say=0;say<TranslateLib.all.length;say++)
			if(TranslateLib.all[say][0].equals(lang))
				return TranslateLib.all[say][2];
		return "tr";
	}

	/**
	 * spinner1 is the spoken language and spinner2 the target. If a lookup throws, the previous
	 * static values stay in place and listening still starts.
	 */
	public void speak(View v) {
		Log.d("buble", "speak geldi :" + spinner1.getSelectedItem().toString() );

		try {
			locale = getLocaleCode(spinner1.getSelectedItem().toString());
			fromLanguage = getLanguageCode(spinner1.getSelectedItem().toString());
			toLanguage = getLanguageCode(spinner2.getSelectedItem().toString());
		} catch (Exception e) {
			e.printStackTrace();
			TranslateLib.sendException(e,"redSpeak");
		}
		where = true;

		startListining();
	}
	/**
	 * Mirror of speak: spinner2 is the spoken language and spinner1 the target.
	 */
	public void redSpeak(View v) {
		try {
			Log.d("buble", "red speak geldi :" +  spinner2.getSelectedItem().toString());

			locale = getLocaleCode(spinner2.getSelectedItem().toString());
			fromLanguage = getLanguageCode(spinner2.getSelectedItem().toString());
			toLanguage = getLanguageCode(spinner1.getSelectedItem().toString());
		} catch (Exception e) {
			e.printStackTrace();
			TranslateLib.sendException(e,"redSpeak");
		}
		where = false;

		startListining();

	}

	public void startListining() {
		Log.d("buble", "locale : " + locale);

		// Counted before the try, so a request that fails to start still moves toward the next ad
		// prompt.
		askCount++;
		try {
			// Free-form recognition in the chosen locale, with partial results and up to 10
			// candidates.
			Intent recognizerIntent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, TranslateActivity.context.getPackageName());
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
			// Specify how many results you want to receive. The results will be
			// sorted where the first result is the one with higher confidence.
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
			Log.d("dahime", "Dinleyecek");
			recognizer.startListening(recognizerIntent);
			Log.d("dahime", "Dinleyecek2");

		} catch (Exception e) {
			e.printStackTrace();
			TranslateLib.sendException(e,"startListining");
			// stopListening has its own try, so a second failure is reported without escaping this
			// method.
			try {
			recognizer.stopListening();
			} catch (Exception e2) {
				e2.printStackTrace();
				TranslateLib.sendException(e2,"stopListening");
			}
		}

	}


}
