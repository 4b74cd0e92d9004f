/*
 * Drives the email verification warning card from the rider account's verification state. The
 * state is read again on each call, so visibility and text always follow the latest account data.
 * Whether the email was already resent lives in the email verification repository, which is what
 * switches the card text and blocks a second send.
 */
package via.rider.viewmodel

import android.app.Application
import android.view.View
import via.rider.account.data_manager.AccountManager
import via.rider.frontend.entity.verification.VerificationState
import via.rider.frontend.request.ResendEmailVerificationRequest
import via.rider.infra.logging.ViaLogger
import via.statemachine.State

/**
 * The card over the map telling the rider their email address is not verified yet, from the
 * account's email verification state; its action sends the verification email again (once).
 */
class EmailVerificationWarningViewModel(application: Application) :
    ViaRiderStateMachineViewModel<State<*>>(application) {

    /**
     * This is a getter, not a stored value, so each access reads the account's current data. It
     * gives null while there is no account data.
     */
    private val emailVerificationState
        get() = AccountManager.get().data.value?.riderAccount?.emailVerificationState

    /**
     * Shown while the email is not verified and the account gives a warning text.
     */
    fun getVisibility(): Int {
        val state = emailVerificationState
        // A missing state, a verified or other non-NOT_VERIFIED state, or a null or empty warning
        // title all hide the card.
        return if (state != null && state.state == VerificationState.NOT_VERIFIED && !state.warningTitle.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The account's warning text, or once the email was sent again, the account's text for that.
     */
    fun getWarningText(): String? {
        val state = emailVerificationState ?: return null
        val resent = getRepositoriesContainer().emailVerificationRepository.isEmailResent
        // The resend title is used only after a successful resend, and only when it is non-empty.
        // Otherwise the warning title is shown, which may itself be null.
        return if (resent && !state.resendTitle.isNullOrEmpty()) state.resendTitle else state.warningTitle
    }

    /**
     * Sends the verification email again; does nothing once it was sent.
     */
    fun onActionClicked(view: View) {
        val repository = getRepositoriesContainer().emailVerificationRepository
        // The flag is read from the repository, so the guard holds for as long as that repository
        // keeps it.
        if (repository.isEmailResent) return
        // When no credentials come back, no request is sent.
        val credentials = getCredentialsOrPostNoAuth() ?: return
        ResendEmailVerificationRequest(credentials, null, getClientDetails(),
            {
                // The flag is set before notifyDataChanged so that observers re-reading
                // getWarningText see the resend title.
                repository.isEmailResent = true
                notifyDataChanged()
            },
            { error -> logger.warning("Resending the verification email failed", error) }
        ).send()
    }

    private companion object {
        val logger: ViaLogger = ViaLogger.getLogger(EmailVerificationWarningViewModel::class.java)
    }
}
