/*
 * Looks up the delete-account announcement in the locally stored rider configuration and shows it
 * as a dialog only when one exists. The dialog's callbacks come from the DeleteAccountViewModel
 * scoped to the calling activity. The click is logged before the dialog is shown, and the
 * popup-shown event after. The context must be both a ViaRiderActivity and a FragmentActivity,
 * because it is cast to each.
 */
package via.rider.features.delete_account.usecase

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import via.rider.activities.ViaRiderActivity
import via.rider.features.common.viewmodel.VisibilityViewModel
import via.rider.features.delete_account.viewmodel.DeleteAccountViewModel
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint
import via.rider.util.AnnouncementDialogHelper

class DeleteAccountAnnouncementPresenter() {
    @Suppress("NestedBlockDepth")
    fun showDeleteAccountAnnouncement(context: Context, progressViewModel: VisibilityViewModel) {

            // If there is no stored configuration or no announcement, nothing is shown or logged.
            LocalRiderConfigurationRepositoryEntrypoint.get().getRiderConfigurationAnnouncements()?.deleteAccountAnnouncement?.let {
                val deleteAccountViewModel = getViewModel(context)
                deleteAccountViewModel.trackDeleteAccountClick()
                AnnouncementDialogHelper.showAnnouncementDialog(
                    context as ViaRiderActivity,
                    it,
                    deleteAccountViewModel.createDeleteAccountDialogListener(
                        context,
                        progressViewModel,
                        it
                    ),
                    null,
                    null,
                )
                deleteAccountViewModel.trackPopupShown(it)
            }
    }

    /**
     * ViewModelProvider keys the instance to the activity's ViewModelStore, so calls from the same
     * activity share one DeleteAccountViewModel.
     */
    private fun getViewModel(context: Context): DeleteAccountViewModel {
        return ViewModelProvider(context as FragmentActivity).get(
            DeleteAccountViewModel::class.java,
        )
    }
}
