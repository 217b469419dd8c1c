/*
 * Stand-in: Firebase's instance id (no registry here serves Firebase). The install's id is
 * generated once and kept in the app's preferences; a token is issued per sender and names the
 * sender it was issued for, which the sending side (stubs.FcmServer) reads as the message's "from".
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The install's token for the app's default sender, the gcm_defaultSenderId resource of its
     * Firebase project; without it Firebase is not initialised.
     */
    public String getToken() {
        Application app = ActivityThread.currentApplication();
        int senderRes = app.getResources().getIdentifier("gcm_defaultSenderId", "string", app.getPackageName());
        if (senderRes == 0) {
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        }
        return token(app, app.getString(senderRes));
    }

    /**
     * The install's token for a sender; a sender id is required.
     */
    public String getToken(String senderId, String scope) throws IOException {
        if (TextUtils.isEmpty(senderId)) {
            throw new IOException("INVALID_SENDER");
        }
        // scope is ignored in this stub. Firebase issues its tokens per sender and scope.
        return token(ActivityThread.currentApplication(), senderId);
    }

    /** The install's id, the first call generating it, and the sender, encoded. */
    private static synchronized String token(Application app, String senderId) {
        SharedPreferences prefs = app.getSharedPreferences("com.google.firebase.iid", 0);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).commit();
        }
        return id + ":APA91b" + Base64.getUrlEncoder().withoutPadding().encodeToString(senderId.getBytes(StandardCharsets.UTF_8));
    }
}
