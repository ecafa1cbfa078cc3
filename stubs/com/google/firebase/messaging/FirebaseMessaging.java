// Stand-in (stubs/) for Firebase Cloud Messaging: records the topics subscribed to.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    public static final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    /**
     * Returns void here, whereas Firebase returns a Task.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
