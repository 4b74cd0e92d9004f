/*
 * Keeps two flags the drawer observes and runs one acceptance at a time in the view model's scope.
 * sending is raised before the request and lowered on both outcomes; failed is cleared when a send
 * starts and raised only on failure.
 */
package via.rider.features.proposal_terms_and_conditions.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import via.rider.account.data_manager.AccountManager
import via.rider.features.proposal_terms_and_conditions.model.ProposalTermsAndConditionsModel
import via.rider.features.proposal_terms_and_conditions.repository.ProposalTermsAndConditionsRepository
import via.rider.infra.exception.ExceptionHandlerWrapper

/**
 * Sends the rider's acceptance of an outside provider's terms. Once the server took it, the
 * account is read again (so the accepted agreement is known from then on) and the booking goes on;
 * a failed acceptance is reported and the booking waits.
 */
class TripBrokeringTermsAndConditionsViewModel(
    private val exceptionHandler: ExceptionHandlerWrapper,
    private val accountManager: AccountManager,
    private val repository: ProposalTermsAndConditionsRepository,
) : ViewModel() {

    private val sending = MutableStateFlow(false)
    private val failed = MutableStateFlow(false)

    /** Whether an acceptance is being sent. */
    fun getSendingFlow(): StateFlow<Boolean> = sending

    /** Whether the last acceptance failed. */
    fun getFailedFlow(): StateFlow<Boolean> = failed

    fun acceptTerms(terms: ProposalTermsAndConditionsModel, onAccepted: () -> Unit) {
        // A tap while a request is running returns at once, so repeated taps send a single
        // request.
        if (sending.value) return
        sending.value = true
        failed.value = false
        viewModelScope.launch {
            val result = repository.acceptTermsAndConditions(terms.getProviderId(), terms.getAgreementId())
            result.onSuccess {
                // A failed account refresh is only logged; the acceptance itself went through, so
                // the booking still goes on.
                runCatching { accountManager.getNetwork() }.onFailure { exceptionHandler.logException(it) }
                sending.value = false
                onAccepted()
            }.onFailure { error ->
                exceptionHandler.logException(error)
                sending.value = false
                // The flag stays raised until the next attempt, which keeps the error text on the
                // drawer.
                failed.value = true
            }
        }
    }
}
