// Stand-in for the Firebase instance id: tokens come from Google's servers, which can't be reached here.
// One token (a random id) is issued on first ask and kept; the messaging stand-in records a new one handed to onNewToken.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    public synchronized void setToken(String token) {
        this.token = token;
    }
}
