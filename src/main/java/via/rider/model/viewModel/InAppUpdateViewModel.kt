/*
 * Drives the Play in-app update flow and its analytics. It asks AppUpdateManager for update info,
 * reports availability to an AppUpdateListener, and logs impressions and dialog actions as custom
 * navigation events. Results arrive through Task success and failure listeners, so the callbacks
 * fire after the calling method has returned. accessFromScreen is the shared state:
 * checkForUpdates or setAccessFrom sets it, and every logged event reads it, so it must be set
 * before logging for events to carry the right screen. Several public methods are thin aliases for
 * the core check, click and log methods.
 */
package via.rider.model.viewModel

import android.app.Application
import android.content.DialogInterface
import androidx.lifecycle.AndroidViewModel
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.mparticle.MParticle
import java.util.HashMap
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.infra.analytics.AnalyticsLogger
import via.rider.infra.logging.ViaLogger
import via.rider.interfaces.AppUpdateListener

class InAppUpdateViewModel(application: Application) : AndroidViewModel(application) {

    private val logger: ViaLogger = ViaLogger.getLogger(InAppUpdateViewModel::class.java)

    /**
     * Starts as NotAvailable, so events logged before any screen is set report that value.
     */
    var accessFromScreen: AccessFromScreenEnum = AccessFromScreenEnum.NotAvailable

    fun checkForUpdates(
        appUpdateManager: AppUpdateManager,
        accessFrom: AccessFromScreenEnum,
        onDialogClickListener: DialogInterface.OnClickListener?,
        onAppUpdateListener: AppUpdateListener
    ) {
        val appUpdateInfo = appUpdateManager.appUpdateInfo
        // Checks that the platform will allow the specified type of update.
        appUpdateInfo.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                //Check for immediate update available 
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // The screen is stored before logImpression so the impression carries it. The
                    // neutral click then logs an "update" action and notifies the dialog listener
                    // before the update listener is told.
                    logger.info("IMMEDIATE Update is available")
                    this.accessFromScreen = accessFrom
                    logImpression()
                    handleNeutralClick(onDialogClickListener)
                    onAppUpdateListener.onUpdateAvailable(appUpdateInfo, AppUpdateType.IMMEDIATE)
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    logger.info("FLEXIBLE Update is available, but not supported yet")
                    //Check for flexible update available - not supported yet
                }
            } else {
                logger.info("Update is not available")
                // A not-available result and a failed info request both end in
                // onUpdateUnavailable, giving callers one signal for either case.
                onAppUpdateListener.onUpdateUnavailable()
            }
        }.addOnFailureListener { exception: Exception ->
            logger.warning("In App update On Failure Listener called with exception ", exception)
            onAppUpdateListener.onUpdateUnavailable()
        }
    }

    fun continueUpdateInProgress(appUpdateManager: AppUpdateManager, onAppUpdateListener: AppUpdateListener) {
        val appUpdateInfo = appUpdateManager.appUpdateInfo
        // Any other availability state, and a failed info request, produce no callback at all.
        appUpdateInfo.addOnSuccessListener { info: AppUpdateInfo ->
            // Previous immediate update was started, but not finished - ask to continue update
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                onAppUpdateListener.onUpdateAvailable(info, AppUpdateType.IMMEDIATE)
            }
        }
    }

    /**
     * Neutral and positive clicks both log the action "update"; they differ only in the button
     * constant passed on.
     */
    fun handleNeutralClick(onDialogClickListener: DialogInterface.OnClickListener?) {
        handleDialogClick(
            "update",
            onDialogClickListener,
            DialogInterface.BUTTON_NEUTRAL
        )
    }

    fun handleNegativeClick(onDialogClickListener: DialogInterface.OnClickListener?) {
        handleDialogClick(
            "cancel",
            onDialogClickListener,
            DialogInterface.BUTTON_NEGATIVE
        )
    }

    fun handlePositiveClick(onDialogClickListener: DialogInterface.OnClickListener?) {
        handleDialogClick(
            "update",
            onDialogClickListener,
            DialogInterface.BUTTON_POSITIVE
        )
    }

    /**
     * Logs first, then forwards to the listener with a null DialogInterface, so listeners must not
     * rely on the dialog argument; a null listener means the click is only logged.
     */
    private fun handleDialogClick(
        action: String,
        onDialogClickListener: DialogInterface.OnClickListener?,
        buttonType: Int
    ) {
        logAction(action)
        onDialogClickListener?.onClick(null, buttonType)
    }

    /**
     * Each call builds a new map from the action and the current screen, so a later setAccessFrom
     * does not change events already logged.
     */
    fun logAction(action: String) {
        val event: MutableMap<String, String> = HashMap()
        event["action"] = action
        event["access_from_screen"] = accessFromScreen.value
        AnalyticsLogger.logCustomProperty(
            "force_update_notification_action",
            MParticle.EventType.Navigation,
            event
        )
    }

    /**
     * Same shape as logAction but without the action key, under the impression event name.
     */
    fun logImpression() {
        val event: MutableMap<String, String> = HashMap()
        event["access_from_screen"] = accessFromScreen.value
        AnalyticsLogger.logCustomProperty(
            "force_update_notification_impression",
            MParticle.EventType.Navigation,
            event
        )
    }

    /** On resume: asks to finish an update the app started earlier (same as [continueUpdateInProgress]). */
    fun checkForUpdate(appUpdateManager: AppUpdateManager, onAppUpdateListener: AppUpdateListener) =
        continueUpdateInProgress(appUpdateManager, onAppUpdateListener)

    /** The server no longer supports this version: looks for an immediate update ([checkForUpdates]). */
    fun handleUnsupportedVersion(
        appUpdateManager: AppUpdateManager,
        accessFrom: AccessFromScreenEnum,
        onDialogClickListener: DialogInterface.OnClickListener?,
        onAppUpdateListener: AppUpdateListener
    ) = checkForUpdates(appUpdateManager, accessFrom, onDialogClickListener, onAppUpdateListener)

    /**
     * Lets a caller set the screen used for logging without running checkForUpdates.
     */
    fun setAccessFrom(accessFrom: AccessFromScreenEnum) {
        accessFromScreen = accessFrom
    }

    /**
     * trackUpdateDialogShown logs an impression. onUpdateClicked and onCancelClicked log "update"
     * or "cancel" and press the positive or negative button, and onUpdateResult logs whatever
     * action string it is given.
     */
    fun trackUpdateDialogShown() = logImpression()

    fun onUpdateClicked(onDialogClickListener: DialogInterface.OnClickListener?) =
        handlePositiveClick(onDialogClickListener)

    fun onCancelClicked(onDialogClickListener: DialogInterface.OnClickListener?) =
        handleNegativeClick(onDialogClickListener)

    fun onUpdateResult(action: String) = logAction(action)
}
