/*
 * Handles the two buttons of the delete-account confirmation dialog. Delete starts account
 * deletion through the shared DeleteAccountViewModel and then logs a delete click. Keep only logs
 * a keep click. Both click logs use the body of the announcement the dialog was built from.
 */
package via.rider.features.delete_account.viewmodel

import android.content.Context

import via.rider.dialog.DefaultAnnouncementDialog
import via.rider.features.common.viewmodel.VisibilityViewModel
import via.rider.features.delete_account.analytics.DeleteAccountPopupClickAction
import via.rider.infra.entity.announcement.Announcement

class DeleteAccountDialogListener(
    private val context: Context,
    private val progressViewModel: VisibilityViewModel,
    private val deleteAccountViewModel: DeleteAccountViewModel,
    private val deleteAccountAnnouncement: Announcement,
) : DefaultAnnouncementDialog.AnnouncementCallback {

    override fun onDeleteClicked() {
        deleteAccountViewModel.deleteAccount(context, progressViewModel)
        deleteAccountViewModel.trackDeletePopupClick(
            deleteAccountAnnouncement,
            DeleteAccountPopupClickAction.delete
        )
    }

    override fun onKeepClicked() =
        deleteAccountViewModel.trackDeletePopupClick(
            deleteAccountAnnouncement,
            DeleteAccountPopupClickAction.keep
        )
}
