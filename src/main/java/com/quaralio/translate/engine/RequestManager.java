package com.quaralio.translate.engine;

import android.support.annotation.Nullable;

import com.quaralio.translate.AsyncHttpPost;
import com.quaralio.translate.TranslateConstants;

import java.io.IOException;

/**
 * Posts a JSON body to TranslateConstants.URL + path off the main thread and reports the reply
 * body with the caller's extra, or the failure, to its IRequestResult from that thread.
 */
public class RequestManager {

    public interface IRequestResult {
        void onSuccess(String func, String result, @Nullable String extra);

        void onError(String func, @Nullable String extra);
    }

    private final IRequestResult callback;

    public RequestManager(IRequestResult callback) {
        this.callback = callback;
    }

    public void doRequest(final String func, final String path, final String body, final String extra) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(func, AsyncHttpPost.post(TranslateConstants.URL + path, "application/json", body), extra);
                } catch (IOException e) {
                    callback.onError(func, e.getMessage());
                }
            }
        }).start();
    }
}
