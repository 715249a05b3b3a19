/*
 * Stand-in for Firebase Cloud Messaging's received message, built from the delivering Intent's
 * string extras: "from" is the sender, "body" the notification part's body (a message without it
 * has no notification part), and every other string extra a data field.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    /** The sender. */
    public String getFrom() {
        return extras.getString("from");
    }

    /** The data payload. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Drops only "from" and "body"; the real getData also drops "google." and "gcm." keys.
            if (value instanceof String && !key.equals("from") && !key.equals("body")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification() {
        return extras.containsKey("body") ? new Notification(extras.getString("body")) : null;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        /** The body. */
        public String getBody() {
            return body;
        }
    }
}
