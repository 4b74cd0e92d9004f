/*
 * Forwards the state machine's debug and error lines, unchanged and nulls included, to one
 * "StateMachine" logger that the companion shares among all instances.
 */
package via.rider.util

import via.rider.infra.logging.ViaLogger
import via.statemachine.logging.StateMachineLogger

/**
 * Writes the trip state machine's log lines to the app log.
 */
class StateLogger : StateMachineLogger {

    override fun debug(message: String?) {
        logger.debug(message)
    }

    override fun error(message: String?, throwable: Throwable?) {
        logger.error(message, throwable)
    }

    companion object {
        private val logger: ViaLogger = ViaLogger.getLogger("StateMachine")
    }
}
