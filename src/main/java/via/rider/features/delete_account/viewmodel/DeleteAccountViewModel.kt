/*
 * Runs the delete-account flow and its analytics. A delete request goes through
 * deleteAccountRepository. On a non-null response, the server's result announcement is shown and
 * the rider configuration is refetched. On success the refetched configuration is saved locally,
 * so later reads through LocalRiderConfigurationRepositoryEntrypoint see it. A VisibilityViewModel
 * is passed along each step so the spinner can be hidden at the end. Every log call reads the
 * rider id from the credentials repository.
 */
package via.rider.features.delete_account.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel

import via.rider.activities.ViaRiderActivity
import via.rider.activities.multileg.TripDetailsViewModel
import via.rider.analytics.AnalyticsTracker
import via.rider.dialog.DefaultAnnouncementDialog
import via.rider.features.common.repository.RiderConfigurationRepository
import via.rider.features.common.viewmodel.VisibilityViewModel
import via.rider.features.delete_account.analytics.DeleteAccountAnnouncementResultLog
import via.rider.features.delete_account.analytics.DeleteAccountClickLog
import via.rider.features.delete_account.analytics.DeleteAccountClickSource
import via.rider.features.delete_account.analytics.DeleteAccountPopupClickAction
import via.rider.features.delete_account.analytics.DeleteAccountPopupClickLog
import via.rider.features.delete_account.analytics.DeleteAccountPopupResultAction
import via.rider.features.delete_account.analytics.DeleteAccountPopupResultLog
import via.rider.features.delete_account.analytics.DeleteAccountPopupShownLog
import via.rider.features.delete_account.repository.DeleteAccountRepository
import via.rider.frontend.response.GetRiderConfigurationResponse
import via.rider.frontend.response.account.DeleteAccountResponse
import via.rider.infra.entity.announcement.Announcement
import via.rider.infra.logging.ViaLogger
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint
import via.rider.repository.repository.RepositoriesContainer
import via.rider.util.AnnouncementDialogHelper

class DeleteAccountViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Not set in this class. It must be assigned before a delete response arrives, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var riderConfigurationRepository: RiderConfigurationRepository

    /**
     * Must be assigned before deleteAccount is called, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deleteAccountRepository: DeleteAccountRepository

    private val analyticsTracker: AnalyticsTracker = AnalyticsTracker.fromContext(application)

    /**
     * Shows the result dialog and starts the configuration refetch one after the other. The
     * refetch does not wait for the dialog to be dismissed.
     */
    private fun onDeleteAccountResponse(
        context: Context, deleteAccountResponse: DeleteAccountResponse,
        progressViewModel: VisibilityViewModel
    ) {
        AnnouncementDialogHelper.showAnnouncementDialog(
            context as ViaRiderActivity,
            deleteAccountResponse.deleteAccountAnnouncement,
            object : DefaultAnnouncementDialog.AnnouncementCallback {
                // OK and dismiss are reported the same way, as a successful got_it result.
                override fun onOkClicked() = onDismiss()

                override fun onDismiss() = reportPopupResult(
                    DeleteAccountPopupResultAction.got_it,
                    true
                )
            },
            null,
            null,
        )?.also { isAnnouncementShown ->
            if (isAnnouncementShown) {
                deleteAccountResponse.deleteAccountAnnouncement?.let { announcement ->
                    trackAnnouncementResult(announcement, true)
                }
            }
        }
        // On failure with a non-null error, the rider sees an error dialog, the spinner is hidden
        // and a warning is logged.
        riderConfigurationRepository.fetchConfiguration(
            { handleConfigurationResponse(it, progressViewModel) },
            { error ->
                error?.let { error ->
                    AnnouncementDialogHelper.showErrorDialog(
                        context as ViaRiderActivity,
                        error,
                    )
                    progressViewModel.hide()
                    TripDetailsViewModel.logger.warning("Failed to get RiderConfigurationResponse", error)
                }
            },
            true
        )
    }

    private fun handleConfigurationResponse(
        it: GetRiderConfigurationResponse?,
        progressViewModel: VisibilityViewModel
    ) {
        // The spinner is hidden even when the response is null. The local configuration is only
        // overwritten with a non-null response.
        progressViewModel.hide()
        it?.let {
            LocalRiderConfigurationRepositoryEntrypoint.get().save(it)
        }
    }

    private fun reportPopupResult(
        deleteAccountPopupResultAction: DeleteAccountPopupResultAction,
        isSuccess: Boolean
    ) {
        // The !! throws NullPointerException if no rider id is stored, so this needs a signed-in
        // rider. The same holds for every tracking method below.
        val riderId = RepositoriesContainer.getInstance().credentialsRepository.riderId!!
        analyticsTracker.trackAnalyticsLog(
            DeleteAccountPopupResultLog(
                riderId,
                isSuccess,
                deleteAccountPopupResultAction
            )
        )
    }

    private fun trackAnnouncementResult(announcement: Announcement, result: Boolean) {
        val riderId = RepositoriesContainer.getInstance().credentialsRepository.riderId!!
        analyticsTracker.trackAnalyticsLog(
            DeleteAccountAnnouncementResultLog(
                riderId,
                announcement.body,
                result
            )
        )
    }

    /**
     * Shows the spinner, then sends the delete request. A non-null response is passed to
     * onDeleteAccountResponse.
     */
    fun deleteAccount(context: Context, progressViewModel: VisibilityViewModel) {
        // The spinner stays up until the delete request fails or the configuration refetch finishes or fails.
        progressViewModel.show()
        deleteAccountRepository.requestDeleteAccount(
            { deleteAccountResponse ->
                deleteAccountResponse?.let {
                    onDeleteAccountResponse(
                        context,
                        it,
                        progressViewModel
                    )
                }
            },
            {
                // A failed delete request is logged as a failed "ok" result and hides the
                // spinner.
                progressViewModel.hide()
                reportPopupResult(
                    DeleteAccountPopupResultAction.ok,
                    false
                )
            })
    }

    /**
     * The button count is read from the stored configuration, not from the announcement parameter.
     * For example, 2 buttons give true and a DeleteAccountDialogListener. One button, null buttons
     * or no announcement give false.
     */
    fun createDeleteAccountDialogListener(
        context: Context,
        progressViewModel: VisibilityViewModel,
        announcement: Announcement
    ): DefaultAnnouncementDialog.AnnouncementCallback {
        // The delete/keep choice is only offered when the configured announcement has more than one button
        val isDeleteAccountShown =
            LocalRiderConfigurationRepositoryEntrypoint.get().getRiderConfigurationAnnouncements()?.deleteAccountAnnouncement?.buttons?.size?.let { buttonCount -> buttonCount > 1 }
                ?: false

        return if (isDeleteAccountShown) DeleteAccountDialogListener(
            context,
            progressViewModel,
            this,
            announcement
        )
        else object : DefaultAnnouncementDialog.AnnouncementCallback {}
    }

    fun trackDeleteAccountClick() {
        val riderId = RepositoriesContainer.getInstance().credentialsRepository.riderId!!
        // The click source is always recorded as profile.
        analyticsTracker.trackAnalyticsLog(DeleteAccountClickLog(riderId, DeleteAccountClickSource.profile))
    }

    fun trackDeletePopupClick(
        announcement: Announcement,
        action: DeleteAccountPopupClickAction
    ) {
        val riderId = RepositoriesContainer.getInstance().credentialsRepository.riderId!!
        analyticsTracker.trackAnalyticsLog(
            DeleteAccountPopupClickLog(
                riderId,
                announcement.body,
                action
            )
        )
    }

    fun trackPopupShown(announcement: Announcement) {
        val riderId = RepositoriesContainer.getInstance().credentialsRepository.riderId!!
        analyticsTracker.trackAnalyticsLog(DeleteAccountPopupShownLog(riderId, announcement.body))
    }

    /**
     * Reads only the stored configuration. This is true when a delete-account announcement is
     * present there.
     */
    fun hasDeleteAccountAnnouncement(): Boolean {
        return LocalRiderConfigurationRepositoryEntrypoint.get().getRiderConfigurationAnnouncements()?.deleteAccountAnnouncement != null
    }

    companion object {
        private val LOGGER = ViaLogger.getLogger(DeleteAccountViewModel::class.java)
    }
}
