/*
 * Builds a confirmation dialog for a prescheduled recurring ride. newInstance puts the response
 * into the fragment arguments and stores the click listener in a companion field, and
 * onCreateDialog reads both back to build a PrescheduleConfirmationDialog.
 */
package via.rider.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import via.rider.frontend.response.PrescheduledRecurringRideResponse

class PrescheduleConfirmationDialogFragment : DialogFragment() {
    companion object {
        /**
         * Shared by every instance and never written to the arguments Bundle, so whichever
         * listener was registered last is the one any dialog built afterwards receives.
         */
        private var confirmationClickListener: PrescheduleConfirmationDialog.ConfirmationClickListener? =
            null

        @JvmStatic
        fun newInstance(
            prescheduledRecurringRideResponse: PrescheduledRecurringRideResponse,
            confirmationClickListener: PrescheduleConfirmationDialog.ConfirmationClickListener,
        ): PrescheduleConfirmationDialogFragment {
            val fragment = PrescheduleConfirmationDialogFragment()
            val args = Bundle()
            args.putSerializable("response", prescheduledRecurringRideResponse)
            fragment.arguments = args
            registerConfirmationClickListener(confirmationClickListener)
            return fragment
        }

        fun registerConfirmationClickListener(listener: PrescheduleConfirmationDialog.ConfirmationClickListener?) {
            PrescheduleConfirmationDialogFragment.confirmationClickListener = listener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This is null when the fragment has no arguments, and the cast throws if "response" holds
        // another type.
        val preScheduledRideResponse =
            arguments?.getSerializable("response") as PrescheduledRecurringRideResponse?
        val dialog =
            PrescheduleConfirmationDialog(requireActivity(), preScheduledRideResponse, true)
        dialog.setConfirmationClickListener(confirmationClickListener)
        return dialog
    }
}
