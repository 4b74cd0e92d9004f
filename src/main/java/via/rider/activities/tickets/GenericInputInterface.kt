/*
 * The allower is checked first and then used itself as the activity to finish. If it is not an
 * Activity, every message is ignored; unknown method names also do nothing.
 */
package via.rider.activities.tickets

import android.app.Activity
import via.rider.activities.tickets.flutterinterface.contract.FlutterAllowerInterface

/**
 * What the Flutter tickets UI asks of the app, each request honoured only while the screen allows
 * remote interaction: closing the screen, with OK once the tickets flow is done.
 */
class GenericInputInterface(private val allower: FlutterAllowerInterface) {

    fun onMessage(method: String) {
        if (!allower.isRemoteInteractionAllowed()) return
        val activity = allower as? Activity ?: return
        when (method) {
            // setResult and finish run on the UI thread, whichever thread delivered the message.
            METHOD_SUCCESS -> activity.runOnUiThread {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            METHOD_CLOSE -> activity.runOnUiThread { activity.finish() }
        }
    }

    companion object {
        const val METHOD_SUCCESS = "onSuccess"
        const val METHOD_CLOSE = "onCancel"
    }
}
