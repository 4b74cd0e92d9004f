/*
 * Shared mapping from payment failures to the text the rider sees, used by both payment error
 * delegates.
 */
package via.rider.features.payments.delegates

import android.content.Context
import ridewithvia.RMVOnDemand.R
import via.rider.features.payments.errors.InvalidCreditCardError
import via.rider.features.payments.errors.NoConnectivityError
import via.rider.features.payments.errors.PaymentCancelFlowException
import via.rider.infra.frontend.error.APIError
import via.rider.model.payments.NonceCreationException
import via.rider.model.payments.PaymentMethodNotSupportedException

/**
 * The message a payment failure is shown with; null for failures the rider caused by cancelling,
 * which show nothing.
 */
internal fun paymentErrorMessage(context: Context, error: Throwable): String? = when {
    error is PaymentCancelFlowException -> null
    // A nonce failure with a cancel request code counts as the rider cancelling; without one it
    // falls through to the generic payment error below.
    error is NonceCreationException && error.cancelRequestCode != null -> null
    error is NoConnectivityError -> context.getString(R.string.no_connection_error)
    error is InvalidCreditCardError -> context.getString(R.string.error_invalid_credit_card)
    // Order matters: this branch comes after the cancel check, so a cancelled nonce failure never
    // reaches it.
    error is PaymentMethodNotSupportedException || error is NonceCreationException ->
        context.getString(R.string.payment_error)
    // Server errors show their own message; an APIError with a null or empty message gets the
    // add-method error instead.
    error is APIError && !error.message.isNullOrEmpty() -> error.message
    else -> context.getString(R.string.add_payment_method_error)
}
