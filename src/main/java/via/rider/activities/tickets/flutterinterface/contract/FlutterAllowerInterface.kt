package via.rider.activities.tickets.flutterinterface.contract

/**
 * Decides whether the tickets UI may drive the app's screen. A UI bundled with the app is trusted,
 * so by default it may.
 */
interface FlutterAllowerInterface {
    fun isRemoteInteractionAllowed(): Boolean = true
}
