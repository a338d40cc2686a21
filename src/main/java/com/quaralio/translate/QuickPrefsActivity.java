/*
 * Fills the settings screen from R.xml.preferences with three language lists: two conversation
 * languages and one translation language. The choices come from TranslateLib.all after it is set
 * for the device locale. Each list gets a default when nothing is stored, a summary naming the
 * chosen language, and a change listener that refreshes that summary. The two conversation
 * listeners also move spinner1 and spinner2, which are static fields of HelloBubblesActivity.
 * createPreferenceHierarchy builds a separate one-list screen in code; onCreate does not use it.
 */
package com.quaralio.translate;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import java.util.Locale;

public class QuickPrefsActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);
		try
		{

			// Column 0 of each TranslateLib.all row is the shown name and column 2 is the stored
			// value.
			CharSequence[] entries = new CharSequence[TranslateLib.all.length];
			CharSequence[] entryValues = new CharSequence[TranslateLib.all.length];
			Locale locale = getResources().getConfiguration().locale;
			TranslateLib.setAllByLocale(locale.toString());
			for(int i=0;i<TranslateLib.all.length;i++)
				entries[i] =  TranslateLib.all[i][0];
			for(int i=0;i<TranslateLib.all.length;i++)
				entryValues[i] =  TranslateLib.all[i][2];

			final ListPreference con1LP = (ListPreference)findPreference("con_default_lang1");
			final ListPreference con2LP = (ListPreference)findPreference("con_default_lang2");
			final ListPreference transLP = (ListPreference)findPreference("trans_default_lang1");

			con1LP.setEntries(entries);
			con1LP.setEntryValues(entryValues);

			// A null value means the key has never been stored. The first conversation language
			// then defaults to the row that TranslateLib.getIndex finds for the device locale.
			if(con1LP.getValue()==null)
			{
				con1LP.setValueIndex(TranslateLib.getIndex(locale.toString()));
			}
			con1LP.setSummary(getResources().getString(R.string.con_lang1_desc)+" : " + TranslateLib.getName(con1LP.getValue()));
			con1LP.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {

					preference.setSummary(getResources().getString(R.string.con_lang1_desc)+" : " + TranslateLib.getName(newValue.toString()));
					// The stored value is mapped back to a row index, so the spinner is expected
					// to list languages in TranslateLib.all order.
					HelloBubblesActivity.spinner1.setSelection(TranslateLib.getIndex(newValue.toString()));
					// Returning true lets the preference store the new value.
					return true;
				}
			});



			con2LP.setEntries(entries);
			con2LP.setEntryValues(entryValues);

			if(con2LP.getValue()==null)
			{
				// Index 0 applies only when the locale string is exactly "en". A locale printed as
				// "en_US" does not match, so it gets index 1.
				if(locale.toString().equals("en"))
					con2LP.setValueIndex(0);
				else
					con2LP.setValueIndex(1);
			}
			con2LP.setSummary(getResources().getString(R.string.con_lang2_desc)+" : " + TranslateLib.getName(con2LP.getValue()));
			con2LP.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {

					preference.setSummary(getResources().getString(R.string.con_lang2_desc)+" : " + TranslateLib.getName(newValue.toString()));
					HelloBubblesActivity.spinner2.setSelection(TranslateLib.getIndex(newValue.toString()));
					return true;
				}
			});


			transLP.setEntries(entries);
			transLP.setEntryValues(entryValues);

			if(transLP.getValue()==null)
			{
				if(locale.toString().equals("en"))
					transLP.setValueIndex(0);
				else
					transLP.setValueIndex(1);
			}
			transLP.setSummary(getResources().getString(R.string.trans_lang1_desc)+" : " + TranslateLib.getName(transLP.getValue()));
			transLP.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {

					preference.setSummary(getResources().getString(R.string.trans_lang1_desc)+" : " + TranslateLib.getName(newValue.toString()));
					return true;
				}
			});

		}
		catch (Resources.NotFoundException e) {
			e.printStackTrace();
			TranslateLib.sendException(e, "preference");
		} catch (Exception e) {
			e.printStackTrace();
			TranslateLib.sendException(e, "preference");
		}



	}
	/**
	 * Builds a root screen containing one category that holds one language list.
	 */
	public PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		// Inline preferences
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle("category name");
		root.addPreference(inlinePrefCat);
		ListPreference langSelectPreference = new ListPreference(this);
		langSelectPreference.setTitle("onder");
		// The loops below overwrite the first TranslateLib.all.length slots of these ten-element
		// arrays.
		CharSequence[] entries = new CharSequence[]{"English", "French","English", "French","English", "French","English", "French","English", "French"};
		CharSequence[] entryValues = new CharSequence[]{"1", "2","1", "2","1", "2","1", "2","1", "2"};
		Locale locale = getResources().getConfiguration().locale;
		TranslateLib.setAllByLocale(locale.toString());
		for(int i=0;i<TranslateLib.all.length;i++)
			entries[i] =  TranslateLib.all[i][0];
		for(int i=0;i<TranslateLib.all.length;i++)
			entryValues[i] =  TranslateLib.all[i][2];
		
		langSelectPreference.setEntries(entries);
		langSelectPreference.setEntryValues(entryValues);
		inlinePrefCat.addPreference(langSelectPreference);

		return root;
	}

}
