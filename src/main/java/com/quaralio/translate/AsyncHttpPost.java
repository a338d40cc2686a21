package com.quaralio.translate;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Posts the map form-encoded to the URL given to execute, off the main thread, and acts on the
 * {"result": {...}} reply: a translation (ajax/translate, ajax/smart) becomes a bubble on its page
 * and is spoken, the agreement question (loginx/askAggrement) goes to
 * TranslateActivity.showAggrement. Other paths, such as the crash log, need nothing back.
 */
public class AsyncHttpPost extends AsyncTask<String, Void, String> {

	private final HashMap<String, String> data;
	private String url;

	public AsyncHttpPost(HashMap<String, String> data, Context context) {
		this.data = data;
	}

	/**
	 * Posts body to url and returns the reply body; a reply status of 400 or more throws.
	 */
	public static String post(String url, String contentType, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		OutputStream out = connection.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String reply = scanner.hasNext() ? scanner.next() : "";
		in.close();
		return reply;
	}

	@Override
	protected String doInBackground(String... params) {
		url = params[0];
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : data.entrySet()) {
				// A value that was never set, such as an unsaved target language, is left out.
				if (entry.getValue() == null)
					continue;
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			return post(url, "application/x-www-form-urlencoded", form.toString());
		} catch (Exception e) {
			// Only printed: reporting it would post to the crash log, which may be what failed.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String reply) {
		if (reply == null)
			return;
		try {
			JSONObject result = new JSONObject(reply).getJSONObject("result");
			if (url.endsWith("loginx/askAggrement")) {
				TranslateActivity.showAggrement(result.getBoolean("isAgree"), result.getString("document"));
			} else if (url.endsWith("ajax/translate") || url.endsWith("ajax/smart")) {
				String translation = result.getString("text");
				String to = data.get("to");
				// "where" is "<page>-<side>": the side is true when the speaker used spinner1's
				// language.
				String where = data.get("where");
				OneComment comment = new OneComment(where.endsWith("true"), data.get("text") + "\n" + translation, translation, to);
				GoogleSpeech.whereStr = where;
				if (url.endsWith("ajax/translate")) {
					HelloBubblesActivity.adapter.add(comment);
					HelloBubblesActivity.googleSpeech.callGoogleSpeech(translation, to, true);
					HelloBubblesActivity.lv.setSelection(HelloBubblesActivity.adapter.getCount() - 1);
				} else {
					HelloBubblesActivity2.adapter.add(comment);
					HelloBubblesActivity2.googleSpeech.callGoogleSpeech(translation, to, true);
					HelloBubblesActivity2.lv.setSelection(HelloBubblesActivity2.adapter.getCount() - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			TranslateLib.sendException(e, "AsyncHttpPost");
		}
	}
}
