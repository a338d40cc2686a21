package com.google.firebase.iid;

import java.util.UUID;

/** Stand-in for Firebase's instance id, which is not served: one token for this install, the same each time. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
