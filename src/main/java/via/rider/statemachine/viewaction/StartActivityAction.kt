package via.rider.statemachine.viewaction

import android.content.Intent

/**
 * Payload of the start-activity view action: the activity intent and the request code its result
 * comes back under.
 */
open class StartActivityAction(val intent: Intent, val requestCode: Int)
