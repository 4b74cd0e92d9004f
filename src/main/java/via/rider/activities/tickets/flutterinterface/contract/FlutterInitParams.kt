package via.rider.activities.tickets.flutterinterface.contract

/**
 * What the app tells the remote tickets UI once it runs: the rider pressed back, and the UI decides
 * what that means.
 */
interface FlutterInitParams {
    fun notifyBackPressed()
}
