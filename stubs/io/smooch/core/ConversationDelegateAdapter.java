// Stand-in for the Smooch chat SDK (not served by Maven Central): conversation listener whose
// callbacks do nothing until overridden.
package io.smooch.core;

import java.util.List;

public abstract class ConversationDelegateAdapter {
    public void onMessagesReceived(Conversation conversation, List<Message> messages) {
    }

    public void onMessagesReset(Conversation conversation, List<Message> messages) {
    }

    public void onSmoochHidden() {
    }

    public void onSmoochConnectionStatusChanged(SmoochConnectionStatus status) {
    }
}
