// Stand-in for the Smooch chat SDK (not served by Maven Central): one chat message kept in memory.
package io.smooch.core;

public class Message {
    private final String text;
    private final long receivedAt;

    public Message(String text) {
        this.text = text;
        this.receivedAt = System.currentTimeMillis();
    }

    public String getText() {
        return text;
    }

    public long getReceivedAt() {
        return receivedAt;
    }
}
