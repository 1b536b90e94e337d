/* Stand-in for Firebase's FirebaseInstanceId (not served as a working set): hands out this
   install's token, made once per run, never null. */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * This stub always returns the same non-null token, while Firebase's getToken can return null
     * before a token exists.
     */
    public String getToken() {
        return token;
    }
}
