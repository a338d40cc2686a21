package com.quaralio.translate;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

/**
 * Plays text aloud by streaming speech audio from the translate TTS URL. When playback finishes,
 * it may queue an ad prompt in one of the two chat fragments.
 */
public class GoogleSpeech implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	final Handler myHandler = new Handler();
	MediaPlayer player = null;
	public static boolean isListenAfterSpeech = true;
	private Context context;
	public GoogleSpeech(Context context) {
		this.context=context;
	}

	public void callGoogleSpeech(String text, String newLang,boolean _isListenAfterSpeech){
		java.net.URI uri;
		try {

			// A phrase still playing is released before the next one takes its place.
			if (player != null)
				player.release();
			player = new MediaPlayer();

			// The text is lowercased and escaped for the query string, with spaces as %20.
			text=java.net.URLEncoder.encode(text.toLowerCase(), "UTF-8").replace("+", "%20");
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			uri = new java.net.URI("http://translate.google.com/translate_tts?ie=UTF-8&tl=" + newLang + "&q="+ text);
			player.setDataSource(uri.toASCIIString());
			// The stream is prepared off the calling thread; onPrepared starts it.
			player.setOnPreparedListener(this);
			player.prepareAsync();

			// This is static, so the most recent call decides what every later completion does.
			isListenAfterSpeech=_isListenAfterSpeech;


			player.setOnCompletionListener(this);}
		catch (Exception e) {
			Log.d("dahime", "callGoogleSpeech hata aldı");
			e.printStackTrace();
			TranslateLib.sendException(e,"callGoogleSpeech");
			if (player != null) {
				player.release();
				player = null;
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	/**
	 * Must be set before a completion with isListenAfterSpeech true, or startsWith throws and the
	 * prompt is skipped through the catch.
	 */
	public static String whereStr=null;
	@Override
	public void onCompletion(MediaPlayer arg0) {

		// The null check makes a repeated completion a no-op after release.
		if (this.player != null) {
			this.player.release();
			this.player = null;
			// Runs on the thread that created this object, because the Handler is bound to that
			// thread's Looper.
			this.myHandler.post(new Runnable() {

				@Override
				public void run() {
					player = null;

					try 
					{
						//Playing SoundList bitti
						if (isListenAfterSpeech)//eğer sonrasında dinleniyorsa
						{

							String pleaseClickAdsText=context.getResources().getString(R.string.pleaseClickAdsText);
							//Reklam buna bak

							if (whereStr.startsWith("1") && HelloBubblesActivity.askCount != 0 && HelloBubblesActivity.askCount%TranslateConstants.adsMod==0 )//sohbet durumunda ise
							{

								//Yeni list item eklendi.
								HelloBubblesActivity.adapter.add(new OneComment(false, pleaseClickAdsText, pleaseClickAdsText, "tr"));

								// Passes false so the prompt's own completion never queues another
								// prompt.
								HelloBubblesActivity.googleSpeech.callGoogleSpeech(pleaseClickAdsText, "tr", false);

								//Listenin altından , yeni gelen mesajı görsün diye (sohbet ettirmesek bile dursun)
								HelloBubblesActivity.lv.setSelection(HelloBubblesActivity.adapter.getCount() - 1);
							}
							else if(HelloBubblesActivity2.askCount != 0 && HelloBubblesActivity2.askCount%TranslateConstants.adsMod==0)
							{
								//Yeni list item eklendi.
								HelloBubblesActivity2.adapter.add(new OneComment(false, pleaseClickAdsText, pleaseClickAdsText, "tr"));

								HelloBubblesActivity2.googleSpeech.callGoogleSpeech(pleaseClickAdsText, "tr", false);

								//Listenin altından , yeni gelen mesajı görsün diye (sohbet ettirmesek bile dursun)
								HelloBubblesActivity2.lv.setSelection(HelloBubblesActivity2.adapter.getCount() - 1);
							}
						}

					} 
					catch (Exception e) {
						Log.d("dahime", "onCompletion hata aldı");
						e.printStackTrace();
						TranslateLib.sendException(e,"onCompletion");
					}
				}
			});
		}
	}
}
