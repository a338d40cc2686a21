/*
 * Checks the app's Firebase services under Robolectric. It resolves, through the package manager,
 * which service the manifest registers for each Firebase action. It expects MyFirebaseInstanceId
 * to hand its callback the same token both on a direct request and on refresh. A message service,
 * loaded from the class name the manifest gives, must get through create, start and destroy
 * without throwing.
 */
package com.quaralio.translate.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

    /**
     * Returns the service this package registers for the action, or null if none, which the
     * callers would hit as a NullPointerException.
     */
    private static ResolveInfo service(String action) {
        Intent intent = new Intent(action).setPackage("com.quaralio.translate");
        return RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
    }

    @Test
    public void tokenIsReportedTheSameEachTime() throws Exception {
        assertEquals(MyFirebaseInstanceId.class.getName(), service("com.google.firebase.INSTANCE_ID_EVENT").serviceInfo.name);
        // One slot for each call; onError queues "error", so a failure shows up as a value rather
        // than a timeout.
        BlockingQueue<String> tokens = new ArrayBlockingQueue<>(2);
        MyFirebaseInstanceId.IFirebaseToken callback = new MyFirebaseInstanceId.IFirebaseToken() {
            public void onSuccess(String token) {
                tokens.add(token);
            }

            public void onError(String message) {
                tokens.add("error");
            }
        };
        new MyFirebaseInstanceId(callback).getToken();
        // Waits up to five seconds, since the token may arrive on another thread; a timeout gives
        // null.
        String token = tokens.poll(5, TimeUnit.SECONDS);
        new MyFirebaseInstanceId(callback).onTokenRefresh();
        assertEquals(token, tokens.poll(5, TimeUnit.SECONDS));
        assertTrue(token.length() > 0 && !token.equals("error"));
    }

    @Test
    public void messagesReachTheServiceThatTheManifestNames() throws Exception {
        ResolveInfo info = service("com.google.firebase.MESSAGING_EVENT");
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "hello");
        // asSubclass throws ClassCastException unless the class named in the manifest extends
        // MyFirebaseMessagingService.
        Class<? extends MyFirebaseMessagingService> type = Class.forName(info.serviceInfo.name).asSubclass(MyFirebaseMessagingService.class);
        // The intent, with its title extra, reaches the service through startCommand; the test
        // passes if nothing throws.
        Robolectric.buildService(type, message).create().startCommand(0, 1).destroy();
    }
}
