// Stand-in for the Smooch chat SDK (not served by Maven Central): the identifying details of a
// conversation handed to message hooks.
package io.smooch.core;

public class ConversationDetails {
    private final String id;

    public ConversationDetails(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
