/*
 * Receives pushed Firebase messages: onMessageReceived reads the message's data map and creates an
 * intent for MainActivity, printing any exception instead of letting it escape.
 */
package com.quaralio.translate.notification;

import android.content.Intent;

import com.quaralio.translate.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            message.getData();
            new Intent(this, MainActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
