package via.rider.activities.tickets.flutterinterface.contract

import via.rider.activities.tickets.flutterinterface.FlutterTicketingHelper
import via.rider.infra.logging.ViaLogger

/**
 * Tells the Flutter tickets UI what happens on the app side by sending named messages on its
 * channel.
 */
class FlutterTicketingContractImpl(
    private val channel: String,
    private val logger: ViaLogger,
) : FlutterInitParams {

    override fun notifyBackPressed() {
        if (!FlutterTicketingHelper.send(channel, METHOD_BACK_PRESSED)) {
            logger.warning("Back press not delivered: no Flutter engine on $channel")
        }
    }

    companion object {
        const val METHOD_BACK_PRESSED = "onBackPressed"
    }
}
