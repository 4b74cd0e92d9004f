// Stand-in for the Smooch chat SDK (not served by Maven Central): a conversation whose messages are
// kept in memory.
package io.smooch.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {
    private final String id;
    private final List<Message> messages = new ArrayList<>();

    Conversation(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public synchronized List<Message> getMessages() {
        return Collections.unmodifiableList(new ArrayList<>(messages));
    }

    synchronized void add(Message message) {
        messages.add(message);
    }

    ConversationDetails getDetails() {
        return new ConversationDetails(id);
    }
}
