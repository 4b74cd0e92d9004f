// Stand-in for the Smooch chat SDK (not served by Maven Central): turns a chat push into a message
// of the in-memory conversation.
package io.smooch.core;

import android.content.Context;

import java.util.Map;

public final class FcmService {
    private FcmService() {
    }

    /**
     * Adds the push's "text" entry as a received message; a push without text, or one that
     * arrives before init, is ignored.
     */
    public static void triggerSmoochNotification(Map<String, String> data, Context context) {
        if (data == null) {
            return;
        }
        String text = data.get("text");
        if (text == null) {
            return;
        }
        // No system notification is posted here, unlike Smooch, which shows one.
        Smooch.receive(new Message(text));
    }
}
