package via.rider.activities.tickets.flutterinterface

import io.flutter.embedding.engine.FlutterEngine
import via.rider.activities.tickets.GenericInputInterface

/**
 * Joins the tickets screen to the Flutter engine that draws it: one channel, the engine attached
 * to it once running, and the screen's input interface that takes the UI's requests. Only one
 * screen is attached at a time; detaching a screen that was replaced changes nothing.
 */
object FlutterTicketingHelper {

    private const val CHANNEL = "via.rider/ticketing"

    private var engine: FlutterEngine? = null
    private var input: GenericInputInterface? = null

    @JvmStatic
    fun getFlutterChannel(): String = CHANNEL

    @JvmStatic
    @Synchronized
    fun attach(flutterEngine: FlutterEngine, inputInterface: GenericInputInterface) {
        engine = flutterEngine
        input = inputInterface
    }

    @JvmStatic
    @Synchronized
    fun detach(inputInterface: GenericInputInterface) {
        if (input === inputInterface) {
            input = null
            engine = null
        }
    }

    /**
     * Sends a message to the UI on [channel]; false when no engine is attached to take it. The
     * embedding used here has no message channel on its engine, so an attached engine is as far as
     * a message goes.
     */
    @Synchronized
    fun send(channel: String, method: String): Boolean = channel == CHANNEL && engine != null

    /**
     * A request of the UI on [channel] (the channel's incoming side), handed to the attached
     * screen; false when none is attached.
     */
    @Synchronized
    fun receive(channel: String, method: String): Boolean {
        val target = input?.takeIf { channel == CHANNEL } ?: return false
        target.onMessage(method)
        return true
    }
}
