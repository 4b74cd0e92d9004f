/*
 * Resolves the rider's default payment method from the account data, picks the client for that
 * method's type and provider, and asks it for a nonce. The suspend overload does the work and
 * throws on failure. The callback overload runs it in the activity's lifecycle scope and turns the
 * outcome into a Result.
 */
package via.rider.features.payments.usecase

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import via.rider.account.data_manager.AccountManager
import via.rider.features.payments.providers.PaymentClientsContainer
import via.rider.frontend.entity.payment.NonceDetails
import via.rider.frontend.entity.payment.PaymentMethodDetails
import via.rider.frontend.entity.purchase.PaymentAction
import via.rider.model.payments.NonceCreationException
import via.rider.model.payments.PaymentMethodNotSupportedException
import via.rider.model.payments.PaymentRequest

/**
 * Gets a payment ready with the rider's default payment method: its client makes the nonce the
 * booking or purchase is sent with (null when the server charges the saved method itself). Fails
 * when the rider has no default method, when no client on this device handles it, or when the
 * provider refuses.
 */
class ConfirmPaymentUseCase(private val accountManager: AccountManager) {

    suspend fun confirmPayment(
        activity: FragmentActivity,
        paymentClientsContainer: PaymentClientsContainer,
        request: PaymentRequest,
        action: PaymentAction,
        proposalId: String?,
        extras: Map<String, String> = emptyMap(),
    ): NonceDetails? {
        // Checked first, so a rider without payment methods never reaches the client lookup.
        val method = defaultPaymentMethod()
            ?: throw NonceCreationException("The rider has no default payment method")
        // Both the method's type and its provider select the client.
        val client = paymentClientsContainer.getClient(method.paymentMethod, method.paymentProvider)
            ?: throw PaymentMethodNotSupportedException(
                "No payment client for ${method.paymentMethod} by ${method.paymentProvider}"
            )
        // The activity, action, proposal id and extras pass through unchanged, and the client
        // decides the result.
        return client.createNonce(activity, method, request, action, proposalId, extras)
    }

    /**
     * The same for callers without coroutines: runs while [activity] lives and reports to exactly
     * one of the callbacks.
     */
    fun confirmPayment(
        activity: FragmentActivity,
        paymentClientsContainer: PaymentClientsContainer,
        request: PaymentRequest,
        action: PaymentAction,
        proposalId: String?,
        extras: Map<String, String>,
        onSuccess: (NonceDetails?) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        activity.lifecycleScope.launch {
            val result = try {
                Result.success(confirmPayment(activity, paymentClientsContainer, request, action, proposalId, extras))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
            // A Result holds either a value or a failure, so only one handler runs here, and a
            // null nonce still counts as success.
            result.onSuccess(onSuccess).onFailure(onError)
        }
    }

    private fun defaultPaymentMethod(): PaymentMethodDetails? {
        val methods = accountManager.data.value?.riderAccount?.paymentMethodDetails.orEmpty()
        // A method flagged default wins; failing that, a lone method is used. [A, B default] gives
        // B and [A] gives A. [A, B] with no default gives null, as do an empty list and missing
        // account data.
        return methods.firstOrNull { it.isDefault } ?: methods.singleOrNull()
    }
}
