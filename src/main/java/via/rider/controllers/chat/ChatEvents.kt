/*
 * Counts sent and received support chat messages and tracks the connection state, logging each
 * change. The counters and the flag can be read from outside but change only through the three
 * methods here, and the counters start at zero and only go up.
 */
package via.rider.controllers.chat

import via.rider.infra.logging.ViaLogger

/**
 * Keeps track of what happens in the support chat: how many messages were sent and received and
 * whether the chat is connected. Every change is logged.
 */
class ChatEvents {

    private val logger = ViaLogger.getLogger(ChatEvents::class.java)

    var sentMessages: Int = 0
        private set

    var receivedMessages: Int = 0
        private set

    var isConnected: Boolean = false
        private set

    fun notifyMessageSent() {
        sentMessages++
        logger.debug("Chat: message sent; $sentMessages sent so far")
    }

    fun notifyMessageReceived() {
        receivedMessages++
        logger.debug("Chat: message received; $receivedMessages received so far")
    }

    /** Only a change of the connection state is logged. */
    fun setConnected(connected: Boolean) {
        // Repeated calls with the same value do nothing, so calling setConnected(true) twice logs
        // once.
        if (isConnected != connected) {
            isConnected = connected
            logger.info("Chat: " + if (connected) "connected" else "disconnected")
        }
    }
}
