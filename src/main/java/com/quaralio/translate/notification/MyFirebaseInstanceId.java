/*
 * Fetches the Firebase instance ID token and reports it to an IFirebaseToken callback: onSuccess
 * with the token, or onError with an empty message when no token is available. onTokenRefresh does
 * this on the service's refresh event. getToken starts a thread that launches the FirebaseId
 * AsyncTask on the shared thread pool, so on that path the callback is called from a background
 * thread.
 */
package com.quaralio.translate.notification;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceId extends FirebaseInstanceIdService {

    /**
     * Null when the service is created through the no-argument constructor.
     */
    private IFirebaseToken callback;

    @Override
    public void onTokenRefresh() {

        Log.i("firebaseInstanceId ", "onTokenRefresh");
        super.onTokenRefresh();
        String refreshedToken = null;
        try {
             // Exceptions thrown here or inside the callback are printed and swallowed.
             refreshedToken = FirebaseInstanceId.getInstance().getToken();
             Log.i("firebaseInstanceId", "Token refreshed");

               if (refreshedToken != null)
                   callback.onSuccess(refreshedToken);
                   else
                        callback.onError("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getToken() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseId id = new FirebaseId();
                id.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        thread.start();
    }


    public MyFirebaseInstanceId(@Nullable IFirebaseToken callback) {
        this.callback = callback;
    }

    public MyFirebaseInstanceId() {

    }

    class FirebaseId extends AsyncTask {

        /**
         * Kept on the task after the callback has run.
         */
        String token = null;

        @Override
        protected Object doInBackground(Object[] params) {

            token = FirebaseInstanceId.getInstance().getToken();
            if (token != null)
                callback.onSuccess(token);
            else
                callback.onError("");

            return null;
        }
    }

    public interface IFirebaseToken {

        void onSuccess(String token);

        void onError(String message);
    }

}
