/*
 * Hosts a two-page ViewPager: page 0 is a HelloBubblesActivity fragment and page 1 is a
 * HelloBubblesActivity2 fragment. onCreate publishes this activity, its preferences and the
 * clipboard through static fields that other classes read. It then stores the user's email and,
 * while the agreement flag is unset, posts an agreement request. showAggrement either shows a
 * modal agreement dialog or just stores the flag. Back may open an exit prompt, depending on the
 * "key_exit_ask" preference; that prompt holds a checkbox bound to the same preference.
 */
package com.quaralio.translate;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.HashMap;

public class TranslateActivity extends FragmentActivity {

	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections. We use a {@link FragmentPagerAdapter}
	 * derivative, which will keep every loaded fragment in memory.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Static so that other classes can reach the system clipboard.
	 */
	public static ClipboardManager clipboard;
	public static Context context;
	/**
	 * Holds the latest exit dialog so that its No button can dismiss it.
	 */
	AlertDialog alert;
	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;
	/**
	 * Default shared preferences, assigned in onCreate and read for the agreement and exit-prompt
	 * flags.
	 */
	public static SharedPreferences sharedPrefs;
	/**
	 * Stays null until onCreate reads the email.
	 */
	public static String username = null;
	/**
	 * Built once, then reused by every exit dialog.
	 */
	View exitAskCheckBoxView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translate);

		// Set first, because askAggrement and showAggrement build their request and dialog from
		// these static fields.
		TranslateConstants.context = this;
		TranslateConstants.activity = this;
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		clipboard = (ClipboardManager)
		getSystemService(CLIPBOARD_SERVICE);
		context=this;
		// Create the adapter that will return a fragment for each of the
		// sections of the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(this,getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		fillCheckBoxForPref();
		// Must run before askAggrement, which sends this value under the "first" key.
		username = TranslateLib.getEmail(getApplicationContext());
		askAggrement();
	}
	public void askAggrement()
	{
		// True once the agreement was accepted or skipped. The false default makes a fresh install
		// send the request.
		boolean isFirst = sharedPrefs.getBoolean("key_aggrement", false);
		if(!isFirst)
		{
			HashMap<String,String> datalist = new HashMap<String,String>();
			datalist.put("first", username);			
			AsyncHttpPost asynchHttpPost = new AsyncHttpPost(datalist,TranslateConstants.context);
			// The request goes to the base URL with "loginx/askAggrement" appended.
			asynchHttpPost.execute(TranslateConstants.URL+"loginx/askAggrement");
		}
	}
	private void fillCheckBoxForPref()
	{
		exitAskCheckBoxView = View.inflate(this, R.layout.checkbox, null);
		CheckBox checkBox = (CheckBox) exitAskCheckBoxView.findViewById(R.id.checkbox);
		// The listener is attached before setChecked, so a stored true value fires it once and
		// writes the same value back.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				TranslateLib.setBooleanOnPref("key_exit_ask", isChecked);
			}

		});
		// Defaults to true, so the exit prompt appears until the user unticks it.
		boolean exit_ask = sharedPrefs.getBoolean("key_exit_ask",  true);
		checkBox.setChecked(exit_ask);
		checkBox.setText(getResources().getString(R.string.everytime_ask_to_exit));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.setting:
			Intent i = new Intent(getApplicationContext(), QuickPrefsActivity.class);
	        startActivityForResult(i, 1);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_recc, menu);
		return true;
	}
	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public Context context = null;


		public SectionsPagerAdapter(Context context,FragmentManager fm) {
			super(fm);
			this.context = context;
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Fragment fragment = null;
			switch (position) {
			case 0:
				// Each fragment gets the adapter's context and its page number as a string.
				fragment = HelloBubblesActivity.newInstance(context,"1");
				break;
			case 1:
				fragment = HelloBubblesActivity2.newInstance(context,"2");
				break;
			}
			// Positions other than 0 and 1 would return null, but getCount caps the pager at two
			// pages.
			return fragment;
		}

		@Override
		public int getCount() {
			// Show 2 total pages.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;
			switch (position) {
			case 0:
				title = getString(R.string.title_section1).toUpperCase();
				break;
			case 1:
				title = getString(R.string.title_section2).toUpperCase();
				break;	
			}
			return title;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("CDA", "onKeyDown " + keyCode);
		// Back is consumed only when the exit prompt is enabled and opens without throwing. Every
		// other key, and Back after a throw, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean exit_ask = sharedPrefs.getBoolean("key_exit_ask",  true);
			if(exit_ask)
			{
				try {
					askToExit();
					// The prompt decides, so Back is not handed on to finish the activity.
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Static, and relies on the context and activity stored by onCreate. setCancelable(false)
	 * leaves the two buttons as the only way out: Agree stores "key_aggrement", Disagree finishes
	 * the activity.
	 */
	public static void showAggrement(boolean isAgree,String document)
	{ 
		if(isAgree)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(TranslateConstants.context);
			builder.setMessage(document)
			.setTitle(TranslateConstants.context.getResources().getString(R.string.aggrement_title))
			.setCancelable(false)
			.setPositiveButton(TranslateConstants.context.getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					TranslateLib.setBooleanOnPref("key_aggrement", true);
				}
			})
			.setNegativeButton(TranslateConstants.context.getResources().getString(R.string.unaggre), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					TranslateConstants.activity.finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			// When no agreement is required, the flag is stored straight away, so later launches
			// send no request.
			TranslateLib.setBooleanOnPref("key_aggrement", true);
		}
	}
	private void askToExit()
	{
		// The one checkbox view leaves the previous exit dialog before this one takes it.
		if (exitAskCheckBoxView.getParent() != null)
			((ViewGroup) exitAskCheckBoxView.getParent()).removeView(exitAskCheckBoxView);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.exit_ask_message))
		.setTitle(getResources().getString(R.string.pleaseClickAdsText))
		.setView(exitAskCheckBoxView)
		.setCancelable(false)
		.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Yes sends the whole task to the background instead of finishing the activity.
				moveTaskToBack(true);

			}
		})
		.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();	
				alert.dismiss();
			}
		});
		// Replaces any earlier dialog reference, so No dismisses this one.
		alert = builder.create();
		alert.show();

	}
}
