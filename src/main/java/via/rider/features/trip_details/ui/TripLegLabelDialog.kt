/*
 * Shows a leg label's explanation as a cancellable announcement dialog with a single OK button,
 * handed to the app-wide dialog manager's queue instead of being displayed directly.
 */
package via.rider.features.trip_details.ui

import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.features.dialog.DialogManagerProvider
import via.rider.features.dialog.models.AnnouncementDialog

/**
 * Explains a leg label in a dialog with an OK button, queued on the app's dialog manager.
 */
fun TripLegLabelDialog(title: String, message: String) {
    // The application instance supplies both the dialog manager and the OK string, so no context
    // needs to be passed in.
    val application = ViaRiderApplication.getInstance()
    DialogManagerProvider.from(application).enqueueDialog(
        AnnouncementDialog(
            tag = "trip_leg_label_dialog",
            isCancellable = true,
            title = title,
            message = message,
            primaryButtonText = application.getString(R.string.ok),
        ),
    )
}
