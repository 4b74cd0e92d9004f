/*
 * Turns errors and server announcements from the proposal and booking flow into dialogs. Error,
 * expiry, account and version dialogs are built as AnnouncementDialog models and handed to
 * DialogManager.enqueueDialog, each under its own tag. Ride-unavailable announcements instead
 * become an AnnouncementScreen shown by the drawer router, whose main button clears the screen
 * before running its action. Texts come from the injected Resources, or from the caller's context
 * in the methods that take one.
 */
package via.rider.features.dialog

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import ridewithvia.RMVOnDemand.R
import via.rider.activities.ViaRiderActivity
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.features.common.drawer.AnnouncementScreen
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.dialog.models.AnnouncementDialog
import via.rider.features.timeslots.viewmodel.HomePrescheduleTimeslotsViewModel
import via.rider.frontend.error.UnsupportedAppVersion
import via.rider.infra.entity.announcement.Announcement
import via.rider.infra.frontend.error.APIError
import via.rider.statemachine.TripStateMachine

/**
 * Shows the dialogs of the proposal and booking flow: error dialogs go through the
 * [DialogManager] queue, server announcements about unavailable rides over the drawer.
 */
class ProposalDialogNavigator(
    private val drawerRouter: DrawerRouter,
    private val dialogManager: DialogManager,
    private val tripStateMachine: TripStateMachine,
    private val resources: Resources,
) {

    /**
     * An API error shows the server's message; any other error the general one.
     */
    fun showErrorDialog(exception: Throwable) {
        // Only an APIError carries a server message to show; any other throwable falls to the
        // general error text.
        if (exception is APIError) {
            showApiErrorDialog(exception)
        } else {
            showGeneralError()
        }
    }

    /** The same as [showErrorDialog]. */
    fun showError(exception: Throwable) = showErrorDialog(exception)

    /**
     * On a rider screen the app's update flow takes over (in-app update, else the store dialog);
     * elsewhere the plain unsupported-version dialog is shown.
     */
    fun showUnsupportedAppVersion(context: Context, error: UnsupportedAppVersion) {
        if (context is ViaRiderActivity) {
            // A rider activity runs the update flow itself and is told the request came from the
            // proposal screen.
            context.handleUnsupportedAppVersion(error, AccessFromScreenEnum.Proposal, null)
        } else {
            // Outside a rider activity no store link is known here, so the dialog gets a null url
            // and only informs.
            showUnsupportedVersionErrorDialog(context, null)
        }
    }

    fun showApiErrorDialog(error: APIError) {
        // A null or blank server message still produces the server-error text, because showMessage
        // falls back.
        showMessage("api_error_dialog", error.message)
    }

    fun showBookingFailedDialog(exception: Exception) {
        // Only an APIError lends its message; any other exception gives null, and the dialog shows
        // the generic server-error text.
        showMessage("booking_failed_dialog", (exception as? APIError)?.message)
    }

    fun showGeneralError() {
        // The message is always null, so the text is always the server-error string.
        showMessage("general_error_dialog", null)
    }

    fun showProposalExpiredDialog(context: Context, listener: ProposalExpiredDialogListener) {
        // Ok asks for fresh proposals, cancel leaves the flow, and closing without a button
        // reports onDismissed; the texts come from the caller's context, not the injected
        // resources.
        dialogManager.enqueueDialog(
            AnnouncementDialog(
                tag = "proposal_expired_dialog",
                message = context.getString(R.string.proposal_expired),
                primaryButtonText = context.getString(R.string.ok),
                onPrimaryButtonClick = { listener.onRefreshProposals() },
                secondaryButtonText = context.getString(R.string.cancel),
                onSecondaryButtonClick = { listener.onCancelProposal() },
                onDismissed = { listener.onDismissed() },
            )
        )
    }

    fun showAccountInactiveErrorDialog(context: Context, message: String?) {
        // A null message falls back to the server-error text, but a blank one is shown as it is,
        // unlike the error dialogs that go through showMessage.
        dialogManager.enqueueDialog(
            AnnouncementDialog(
                tag = "account_inactive_error_dialog",
                title = context.getString(R.string.app_name),
                message = message ?: context.getString(R.string.error_server),
                primaryButtonText = context.getString(R.string.ok),
            )
        )
    }

    /**
     * The update button opens the store page (or whatever [url] points to); without a url the
     * dialog only informs.
     */
    fun showUnsupportedVersionErrorDialog(context: Context, url: String?) {
        // url?.let around a nested lambda yields a click action only when url is set; with a null
        // url onPrimaryButtonClick is null, and Ok only closes the sheet.
        dialogManager.enqueueDialog(
            AnnouncementDialog(
                tag = "unsupported_version_error_dialog",
                title = context.getString(R.string.app_name),
                message = context.getString(R.string.unsupported_app_version),
                primaryButtonText = context.getString(R.string.ok),
                onPrimaryButtonClick = url?.let {
                    {
                        // FLAG_ACTIVITY_NEW_TASK lets the view be started even when the context is
                        // not an activity, such as the application context.
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(it)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                },
            )
        )
    }

    /**
     * On-demand rides are not available now: the main button offers to schedule the ride instead.
     */
    fun showOnDemandRideNotAvailable(
        announcement: Announcement,
        homePrescheduleTimeslotsViewModel: HomePrescheduleTimeslotsViewModel,
    ) {
        // Booking now is the main action; it runs after the announcement screen has been cleared.
        showRideNotAvailable(announcement) { homePrescheduleTimeslotsViewModel.onBookNowClicked() }
    }

    /**
     * Scheduled rides are not available: the main button goes back to picking another time.
     */
    fun showScheduledRideNotAvailable(
        announcement: Announcement,
        homePrescheduleTimeslotsViewModel: HomePrescheduleTimeslotsViewModel,
    ) {
        // Scheduling is the main action; it runs after the announcement screen has been cleared.
        showRideNotAvailable(announcement) { homePrescheduleTimeslotsViewModel.onScheduleButtonClicked() }
    }

    /**
     * The chosen time is no longer available: the announcement only informs.
     */
    fun showScheduledTimeNotAvailable(announcement: Announcement) {
        // An empty action, so the main button only clears the screen.
        showRideNotAvailable(announcement) { }
    }

    private fun showRideNotAvailable(announcement: Announcement, mainAction: () -> Unit) {
        // Buttons are read by position: the first labels the main action and the second adds a
        // button that only clears the screen. Any further buttons are ignored, and with none only
        // an Ok button remains.
        val buttons = announcement.buttons.orEmpty()
        val mainButton = buttons.getOrNull(0)
        val secondButton = buttons.getOrNull(1)
        // The title falls back to the app name and the main label to Ok, while the body is passed
        // on even when null.
        drawerRouter.showAnnouncement(
            AnnouncementScreen(
                title = announcement.title ?: resources.getString(R.string.app_name),
                message = announcement.body,
                ctaText = mainButton?.label ?: resources.getString(R.string.ok),
                ctaAction = {
                    drawerRouter.clearAnnouncementScreen()
                    mainAction()
                },
                secondaryCtaText = secondButton?.label,
                secondaryAction = secondButton?.let { { drawerRouter.clearAnnouncementScreen() } },
                isDismissible = true,
            )
        )
    }

    /**
     * Every error dialog goes through here: the app name as title, the message unless it is null
     * or blank (for example "   " gives the server-error text), one Ok button, and cancellable, so
     * a tap on the scrim also closes it.
     */
    private fun showMessage(tag: String, message: String?) {
        dialogManager.enqueueDialog(
            AnnouncementDialog(
                tag = tag,
                title = resources.getString(R.string.app_name),
                message = message?.takeIf { it.isNotBlank() } ?: resources.getString(R.string.error_server),
                primaryButtonText = resources.getString(R.string.ok),
                isCancellable = true,
            )
        )
    }
}
