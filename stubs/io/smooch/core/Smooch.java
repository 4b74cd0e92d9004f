// Stand-in for the Smooch chat SDK (not served by Maven Central): keeps one conversation and its
// messages in memory and notifies the registered delegates; nothing is sent to a chat service.
package io.smooch.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public final class Smooch {
    private static Conversation conversation;
    private static String firebaseCloudMessagingToken;
    private static SmoochConnectionStatus connectionStatus = SmoochConnectionStatus.DISCONNECTED;
    private static ConversationDelegateAdapter conversationDelegate;
    private static MessageModifierDelegate messageModifierDelegate;

    private Smooch() {
    }

    /**
     * Sets up the in-memory conversation for the integration id in the settings and reports the
     * outcome to the callback.
     */
    public static void init(Context context, Settings settings, SmoochCallback<InitializationStatus> callback) {
        if (settings == null || TextUtils.isEmpty(settings.getIntegrationId())) {
            if (callback != null) {
                callback.run(new SmoochCallback.Response<>(InitializationStatus.INVALID_ID, "No integration id"));
            }
            return;
        }
        synchronized (Smooch.class) {
            if (conversation == null) {
                conversation = new Conversation(UUID.randomUUID().toString());
            }
        }
        setConnectionStatus(SmoochConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.run(new SmoochCallback.Response<>(InitializationStatus.SUCCESS, null));
        }
    }

    public static synchronized Conversation getConversation() {
        return conversation;
    }

    public static synchronized void setFirebaseCloudMessagingToken(String token) {
        firebaseCloudMessagingToken = token;
    }

    public static synchronized String getFirebaseCloudMessagingToken() {
        return firebaseCloudMessagingToken;
    }

    public static synchronized void setConversationDelegate(ConversationDelegateAdapter delegate) {
        conversationDelegate = delegate;
    }

    public static synchronized void setMessageModifierDelegate(MessageModifierDelegate delegate) {
        messageModifierDelegate = delegate;
    }

    private static void setConnectionStatus(SmoochConnectionStatus status) {
        ConversationDelegateAdapter delegate;
        synchronized (Smooch.class) {
            if (connectionStatus == status) {
                return;
            }
            connectionStatus = status;
            delegate = conversationDelegate;
        }
        if (delegate != null) {
            delegate.onSmoochConnectionStatusChanged(status);
        }
    }

    /**
     * Adds a pushed message to the conversation after the modifier's notification hook (a null
     * result from the hook drops the message) and tells the conversation delegate.
     * Returns false when init has not set up a conversation.
     */
    static boolean receive(Message message) {
        Conversation current;
        MessageModifierDelegate modifier;
        ConversationDelegateAdapter delegate;
        synchronized (Smooch.class) {
            current = conversation;
            modifier = messageModifierDelegate;
            delegate = conversationDelegate;
        }
        if (current == null) {
            return false;
        }
        Message received = (modifier != null) ? modifier.beforeNotification(current.getId(), message) : message;
        if (received == null) {
            return true;
        }
        current.add(received);
        if (delegate != null) {
            delegate.onMessagesReceived(current, Collections.singletonList(received));
        }
        return true;
    }
}
