/*
 * Turns an error from accepting a proposal into the right dialog for the rider, chosen by the
 * error's runtime type in handleError. Unsupported-app-version errors and any unmatched error go
 * straight to the ProposalDialogNavigator. Voucher-code errors show an announcement whose buttons
 * can open the promo-code or card-editing screen. Payment-method errors try an announcement first
 * and use the navigator only if it is not shown. Those two branches reset the shared
 * TripStateMachine around their dialogs and cast the given Context to ViaRiderActivity, so callers
 * must pass one for those errors.
 */
package via.rider.features.accept_proposals.usecase

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import via.rider.ViaRiderApplication
import via.rider.activities.MapActivity
import via.rider.activities.PromoCodesActivity
import via.rider.activities.ViaRiderActivity
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.dialog.DefaultAnnouncementDialog
import via.rider.dialog.dialogs.AnnouncementDialogFragment
import via.rider.features.dialog.ProposalDialogNavigator
import via.rider.features.payments.activity.EditCreditCardActivityKT
import via.rider.frontend.error.PaymentMethodNotSupported
import via.rider.frontend.error.UnsupportedAppVersion
import via.rider.frontend.error.VoucherCodeError
import via.rider.infra.entity.announcement.AnnouncementButtonAction
import via.rider.statemachine.TripStateMachine
import via.rider.util.AnnouncementDialogHelper

class ProposalErrorHandler {
    /**
     * Process-wide singleton, so each reset below affects trip state seen by every other user of
     * the state machine.
     */
    val tripStateMachine: TripStateMachine = TripStateMachine.getInstance()

    private fun showVoucherError(error: VoucherCodeError, activity: ViaRiderActivity) {
        // The trip is reset before the dialog appears and again when it is dismissed, so the
        // voucher path resets at least twice.
        tripStateMachine.dispatchLegacyReset()

        val dialog = AnnouncementDialogFragment
            .builder()
            .setAnnouncement(error.getAnnouncement())
            .setOnButtonActionListener { onAnnouncementButtonAction(activity, it) }
            .setOnDismissListener { onVoucherDialogDismissed(it) }
            .build()

        // The fragment is tagged with MapActivity's simple class name, whichever activity actually
        // hosts it.
        dialog.show(activity.getSupportFragmentManager(), MapActivity::class.java.simpleName)
    }

    private fun onAnnouncementButtonAction(
        activity: ViaRiderActivity,
        action: AnnouncementButtonAction,
    ) {
        // Only OPEN_PROMO and OPEN_BILLING start a screen; any other button action does nothing
        // here beyond what the dialog itself does.
        if (action == AnnouncementButtonAction.OPEN_PROMO
        ) {
            activity.startActivityForResultSlide(
                Intent(
                    ViaRiderApplication.getInstance(),
                    PromoCodesActivity::class.java
                ), 7
            )
        } else if (action == AnnouncementButtonAction.OPEN_BILLING
        ) {
            activity.startActivityForResultSlide(
                Intent(
                    ViaRiderApplication.getInstance(),
                    EditCreditCardActivityKT::class.java
                ), 4
            )
        }
    }

    /**
     * Every dismissal resets the trip, whether or not a button opened another screen first.
     */
    private fun onVoucherDialogDismissed(dialogInterface: DialogInterface?) {
        tripStateMachine.dispatchLegacyReset()
    }

    /**
     * Both dialog buttons reset the trip; when the helper returns false, no reset happens here and
     * the navigator's generic error dialog is shown instead.
     */
    private fun showPaymentMethodNotSupported(
        error: PaymentMethodNotSupported,
        activity: ViaRiderActivity,
        proposalDialognavigator: ProposalDialogNavigator
    ) {
        // Falls back to the generic error dialog when the announcement could not be shown
        if (!AnnouncementDialogHelper.showAnnouncement(
                activity,
                error.getAnnouncement(),
                object : DefaultAnnouncementDialog.AnnouncementCallback {
                    override fun onPositiveClick() {
                        tripStateMachine.dispatchLegacyReset()
                    }

                    override fun onNegativeClick() {
                        tripStateMachine.dispatchLegacyReset()
                    }
                }, null, AccessFromScreenEnum.Proposal
            )
        ) {
            proposalDialognavigator.showError(error)
        }
    }

    /**
     * Dispatches on the error's runtime type; the voucher and payment branches throw
     * ClassCastException if context is not a ViaRiderActivity.
     */
    fun handleError(proposalDialognavigator: ProposalDialogNavigator,error: Throwable,context: Context) {
        when (error) {
            is UnsupportedAppVersion -> {
                proposalDialognavigator.showUnsupportedAppVersion(context, error)
            }

            is VoucherCodeError -> {
                showVoucherError(error, context as ViaRiderActivity)
            }

            is PaymentMethodNotSupported -> {
                showPaymentMethodNotSupported(
                    error,
                    context as ViaRiderActivity,
                    proposalDialognavigator
                )
            }

            else -> {
                // Covers every Throwable not matched above, including ones that are not API
                // errors.
                proposalDialognavigator.showError(error)
            }
        }
    }

    /** [handleError] under the name the map screen calls. */
    fun handle(proposalDialognavigator: ProposalDialogNavigator, error: Throwable, context: Context) =
        handleError(proposalDialognavigator, error, context)
}
