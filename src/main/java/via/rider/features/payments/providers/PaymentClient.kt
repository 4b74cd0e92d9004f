package via.rider.features.payments.providers

import androidx.fragment.app.FragmentActivity
import java.io.Serializable
import via.rider.frontend.entity.payment.NonceDetails
import via.rider.frontend.entity.payment.PaymentMethodDetails
import via.rider.frontend.entity.payment.PaymentMethodForInit
import via.rider.frontend.entity.payment.PaymentMethodInfo
import via.rider.frontend.entity.payment.PaymentMethodType
import via.rider.frontend.entity.payment.PaymentProviderType
import via.rider.frontend.entity.purchase.PaymentAction
import via.rider.model.payments.PaymentRequest

/**
 * The device side of a kind of payment method: whether it can be added here, the token the
 * server saves it with, and the nonce a payment with it needs. Clients keep no state, so they
 * travel in an intent with the container that holds them.
 */
interface PaymentClient : Serializable {

    /** Whether this client handles methods of [type] run by [provider]. */
    fun handles(type: PaymentMethodType?, provider: PaymentProviderType?): Boolean

    /** Whether the rider can add the offered method [info] on this device. */
    suspend fun checkCanAdd(activity: FragmentActivity, type: PaymentMethodType, info: PaymentMethodInfo): Boolean

    /**
     * Turns what the rider entered into what the server saves; throws when the provider refuses
     * or cannot be reached.
     */
    suspend fun createPaymentMethodToken(
        activity: FragmentActivity,
        info: PaymentMethodInfo,
        input: PaymentMethodInput,
    ): PaymentMethodForInit

    /**
     * The nonce that pays [request] with the rider's saved [method]; null when the server charges
     * the saved method itself. Throws when the provider refuses.
     */
    suspend fun createNonce(
        activity: FragmentActivity,
        method: PaymentMethodDetails,
        request: PaymentRequest,
        action: PaymentAction,
        proposalId: String?,
        extras: Map<String, String>,
    ): NonceDetails?
}
