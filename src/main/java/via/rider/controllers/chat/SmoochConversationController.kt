/*
 * Connects chat SDK callbacks to the app. The hooks for display, notification and send each return
 * the message they were given unchanged. Received-message, sent-message and connection-state
 * events go to a ChatEvents instance that the controller owns. Display, hidden and reset events
 * are forwarded to the optional listener. When the listener is null, those three events are only
 * logged.
 */
package via.rider.controllers.chat

import io.smooch.core.Conversation
import io.smooch.core.ConversationDelegateAdapter
import io.smooch.core.ConversationDetails
import io.smooch.core.Message
import io.smooch.core.MessageModifierDelegate
import io.smooch.core.SmoochConnectionStatus
import via.rider.infra.logging.ViaLogger

class SmoochConversationController(
    private val delegateToProvider: ConversationEventListener?
) : ConversationDelegateAdapter(), MessageModifierDelegate {

    /**
     * Receives only the three SmoochConversationEventType values; sends, receipts and connection
     * changes never reach it.
     */
    interface ConversationEventListener {
        fun onConversationEvent(event: SmoochConversationEventType)
    }

    private val chatEvents: ChatEvents = ChatEvents()

    /**
     * Returns the same message object, so the displayed content is untouched; the hook only
     * signals the listener.
     */
    override fun beforeDisplay(conversationDetails: ConversationDetails, message: Message): Message {
        LOG.debug("Chat: will display message")
        delegateToProvider?.onConversationEvent(SmoochConversationEventType.CHAT_WILL_DISPLAY_MESSAGE)
        return message
    }

    /**
     * Reports a received message through chatEvents, just as onMessagesReceived does.
     */
    override fun beforeNotification(conversationId: String, message: Message): Message {
        LOG.debug("Chat: beforeNotification - received notification messages")
        chatEvents.notifyMessageReceived()
        return message
    }

    override fun beforeSend(conversationDetails: ConversationDetails, message: Message): Message {
        LOG.debug("Chat: will send message")
        chatEvents.notifyMessageSent()
        return message
    }

    override fun onMessagesReceived(conversation: Conversation, messages: MutableList<Message>) {
        LOG.debug("Chat: onMessagesReceived - did receive messages")
        // An empty batch raises no receive event, so chatEvents is told only when at least one
        // message arrived.
        if (messages.isEmpty())
            return
        chatEvents.notifyMessageReceived()
    }

    override fun onSmoochHidden() {
        LOG.debug("Chat: onSmoochHidden")
        delegateToProvider?.onConversationEvent(SmoochConversationEventType.CHAT_CONVERSATION_HIDDEN)
    }

    override fun onMessagesReset(conversation: Conversation, messages: MutableList<Message>) {
        LOG.debug("Chat: On Message reset")
        delegateToProvider?.onConversationEvent(SmoochConversationEventType.CHAT_MESSAGE_RESET)
    }

    /**
     * Only CONNECTED and DISCONNECTED change the connected flag. Any other status is logged, and
     * chatEvents keeps its previous state.
     */
    override fun onSmoochConnectionStatusChanged(status: SmoochConnectionStatus) {
        when (status) {
            SmoochConnectionStatus.CONNECTED -> {
                chatEvents.setConnected(true)
            }
            SmoochConnectionStatus.DISCONNECTED -> {
                chatEvents.setConnected(false)
            }
            else -> LOG.debug("Chat: onSmoochConnectionStatusChanged: $status")
        }
    }

    enum class SmoochConversationEventType {
        CHAT_MESSAGE_RESET,
        CHAT_CONVERSATION_HIDDEN,
        CHAT_WILL_DISPLAY_MESSAGE
    }

    companion object {
        private val LOG = ViaLogger.getLogger(SmoochConversationController::class.java)
    }
}
