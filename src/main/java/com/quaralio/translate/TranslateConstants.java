/*
 * Shared static values: the server base address, and the context and activity that
 * TranslateActivity.onCreate sets.
 */
package com.quaralio.translate;

import android.app.Activity;
import android.content.Context;

public class TranslateConstants {

	public static final String URL = "https://www.voicetranslate.example/";
	public static Context context = null;
	public static Activity activity = null;
	public static int adsMod = 5;
	


}
