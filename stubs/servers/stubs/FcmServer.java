/*
 * Stand-in: Firebase Cloud Messaging's sending side (a Google service), which the push server
 * stand-in sends through. It keeps each message for the push token it was sent to, as the
 * RemoteMessage the device's FirebaseMessagingService receives, from the sender the token was
 * issued for (the token names it), until the host (a test) takes it and delivers it there.
 */
package stubs;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmServer {

    private final Map<String, List<RemoteMessage>> pending = new HashMap<>();

    /** Sends the data (string values, as FCM data messages carry) to the push token. */
    public synchronized void send(String token, JSONObject data) throws JSONException {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            bundle.putString(key, data.getString(key));
        }
        String sender = token.substring(token.indexOf(":APA91b") + ":APA91b".length());
        bundle.putString("from", new String(Base64.getUrlDecoder().decode(sender), StandardCharsets.UTF_8));
        // Kept here with no size check and no expiry; FCM refuses data payloads over 4096 bytes.
        pending.computeIfAbsent(token, k -> new ArrayList<>()).add(new RemoteMessage(bundle));
    }

    /** The messages sent to the token and not yet taken, oldest first. */
    public synchronized List<RemoteMessage> take(String token) {
        List<RemoteMessage> messages = pending.remove(token);
        return messages == null ? new ArrayList<>() : messages;
    }
}
