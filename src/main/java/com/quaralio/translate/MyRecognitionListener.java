/*
 * Drives Android speech recognition for two pages: it pulses a microphone image while the
 * recognizer listens, stops the pulse on end of speech or error, and posts the top transcription
 * to the server through AsyncHttpPost. `where` picks which page's static fields are read:
 * HelloBubblesActivity when it is 1, HelloBubblesActivity2 for any other value. On page 1,
 * HelloBubblesActivity.where also picks between two microphone buttons. All UI, language and user
 * state comes from static fields of those activities, so they must be set before recognizer
 * callbacks arrive.
 */
package com.quaralio.translate;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRecognitionListener implements RecognitionListener {

	/**
	 * 1 selects the first page's fields; every other value selects the second page's.
	 */
	public int where = 1;
	/**
	 * Used only for the error toast in onResults.
	 */
	public Context context;

	/**
	 * Loads R.anim.pulse again on each call, using the page's own context. Only a missing
	 * animation resource is caught and reported; any other exception reaches the caller.
	 */
	public void startPulseAnimation()
	{
		try
		{
			ImageView img;
			if(where==1)
			{
				if(HelloBubblesActivity.where)
					img = HelloBubblesActivity.microphoneButton;
				else
					img = HelloBubblesActivity.redMicrophoneButton;
				Animation anim = AnimationUtils.loadAnimation(HelloBubblesActivity._context, R.anim.pulse);    
				img.startAnimation(anim);
			}
			else
			{
				img = HelloBubblesActivity2.smartMicrophoneButton;
				Animation anim = AnimationUtils.loadAnimation(HelloBubblesActivity2._context, R.anim.pulse);    
				img.startAnimation(anim);
			}
		}
		catch (Resources.NotFoundException e) {
			e.printStackTrace();
			TranslateLib.sendException(e, "startPulseAnimation");
		} 
	}
	/**
	 * Clears the animation on whichever button the current `where` values pick, which is the same
	 * button startPulseAnimation picks when neither value has changed in between.
	 */
	public void stopPulseAnimation()
	{
		try {

			if(where==1)
			{
				if(HelloBubblesActivity.where)
					HelloBubblesActivity.microphoneButton.clearAnimation();
				else
					HelloBubblesActivity.redMicrophoneButton.clearAnimation();
			}
			else
				HelloBubblesActivity2.smartMicrophoneButton.clearAnimation();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			TranslateLib.sendException(e, "stopPulseAnimation");
		}
	}

	@Override
	public void onBeginningOfSpeech() {
		Log.d("Speech", "onBeginningOfSpeech");
		// The pulse also starts in onReadyForSpeech, so this second start restarts it from its
		// first frame.
		startPulseAnimation();
	}

	@Override
	public void onBufferReceived(byte[] buffer) {

	}

	@Override
	public void onEndOfSpeech() {
		stopPulseAnimation();
	}

	@Override
	public void onError(int error) {
		// The pulse stops for every error code before the code is checked.
		stopPulseAnimation();
		Log.d("voicetrans", "onError"+error);
		// Only ERROR_RECOGNIZER_BUSY also stops the recognizer, the one of the page that `where`
		// names.
		if(error==SpeechRecognizer.ERROR_RECOGNIZER_BUSY)
		{
			Log.d("voicetrans", "stopListening");
			if(where==1)
				HelloBubblesActivity.recognizer.stopListening();
			else
				HelloBubblesActivity2.recognizer.stopListening();
		}
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		Log.d("voicetrans", "onEvent:"+eventType);

	}

	@Override
	public void onPartialResults(Bundle partialResults) {

		Log.d("voicetrans", "onPartialResults");

	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		Log.d("Speech", "onReadyForSpeech");
		startPulseAnimation();
	}

	@Override
	public void onResults(Bundle results) {

		Log.d("voicetrans", "onResults");
		try
		{
			// Index 0 of this list is the candidate that gets sent. A missing list throws here and
			// lands in the catch below.
			ArrayList<String> data = results
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			Log.d("voicetrans", data.toString());
			// With an empty list nothing is sent and no toast is shown.
			if(!data.isEmpty())
			{
				HashMap<String,String> datalist = new HashMap<String,String>();

				if(where==1)
				{
					datalist.put("text", data.get(0));
					datalist.put("from", HelloBubblesActivity.fromLanguage);
					datalist.put("to", HelloBubblesActivity.toLanguage);
					// Combines the page number with the first page's boolean flag, for example
					// "1-true" when microphoneButton is the active button.
					datalist.put("where", "1"+"-"+HelloBubblesActivity.where);
					datalist.put("email", HelloBubblesActivity.username);
					Log.d("sohbet", data.get(0)+" "+HelloBubblesActivity.fromLanguage+" "+HelloBubblesActivity.toLanguage+HelloBubblesActivity.where);
					AsyncHttpPost asynchHttpPost = new AsyncHttpPost(datalist,HelloBubblesActivity._context);
					asynchHttpPost.execute("https://www.voicetranslate.example/ajax/translate");
				}
				else
				{
					datalist.put("text", data.get(0));
					datalist.put("from", HelloBubblesActivity2.fromLanguage);
					datalist.put("to", HelloBubblesActivity2.toLanguage);
					// "2-" followed by HelloBubblesActivity2.where, so the server can tell the
					// pages apart.
					datalist.put("where", "2"+"-"+HelloBubblesActivity2.where);
					datalist.put("email", HelloBubblesActivity2.username);
					Log.d("sohbet", data.get(0)+" "+HelloBubblesActivity2.fromLanguage+" "+HelloBubblesActivity2.toLanguage+HelloBubblesActivity2.where);
					AsyncHttpPost asynchHttpPost = new AsyncHttpPost(datalist,HelloBubblesActivity2._context);
					// The second page posts to the "smart" path, while the first page posts to the
					// "translate" path.
					asynchHttpPost.execute("https://www.voicetranslate.example/ajax/smart");
				}
			}
		}
		catch(Exception e)
		{
			// Any failure, including a null result list, is reported under the "onResults" tag and
			// shown to the user as a short toast.
			TranslateLib.sendException(e, "onResults");
			Toast.makeText(context, "Sanırım bir hata oluştu, üzgünüm :(", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

}
