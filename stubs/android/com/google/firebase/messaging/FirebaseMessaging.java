/*
 * Stand-in: Firebase Cloud Messaging's entry point (no registry here serves Firebase). getToken
 * completes with this install's token, the one FirebaseInstanceId hands out.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        try {
            return new Task<>(FirebaseInstanceId.getInstance().getToken(), null);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }
}
