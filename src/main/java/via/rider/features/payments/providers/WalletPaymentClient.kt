/*
 * Serves methods that need nothing from a payment provider on the device. Whether this client
 * handles a method, and whether the method can be added, depend only on its type being in one
 * fixed set. Creating a method returns its type, plus the code for a voucher.
 */
package via.rider.features.payments.providers

import androidx.fragment.app.FragmentActivity
import via.rider.frontend.entity.payment.NonceDetails
import via.rider.frontend.entity.payment.PaymentMethodDetails
import via.rider.frontend.entity.payment.PaymentMethodForInit
import via.rider.frontend.entity.payment.PaymentMethodInfo
import via.rider.frontend.entity.payment.PaymentMethodType
import via.rider.frontend.entity.payment.PaymentProviderType
import via.rider.frontend.entity.purchase.PaymentAction
import via.rider.model.payments.PaymentMethodNotSupportedException
import via.rider.model.payments.PaymentRequest

/**
 * Methods the server runs alone: the ride-credit wallet, vouchers, cash and the operator's own
 * methods. Adding one sends only its type (and a voucher's code); payments with one are charged by
 * the server.
 */
class WalletPaymentClient : PaymentClient {

    /**
     * The provider is ignored, so a CASH method matches here with any provider, including null.
     */
    override fun handles(type: PaymentMethodType?, provider: PaymentProviderType?): Boolean =
        type in SERVER_METHODS

    /**
     * Uses the same test as handles, so every handled type can be added; the offered info is not
     * consulted.
     */
    override suspend fun checkCanAdd(activity: FragmentActivity, type: PaymentMethodType, info: PaymentMethodInfo): Boolean =
        type in SERVER_METHODS

    override suspend fun createPaymentMethodToken(
        activity: FragmentActivity,
        info: PaymentMethodInfo,
        input: PaymentMethodInput,
    ): PaymentMethodForInit = when (input) {
        is PaymentMethodInput.Voucher -> PaymentMethodForInit(info.paymentMethodType, null, input.code, null)
        // A card or SEPA input falls to the branch below and throws
        // PaymentMethodNotSupportedException, since no provider here can take it.
        PaymentMethodInput.None -> PaymentMethodForInit(info.paymentMethodType, null)
        else -> throw PaymentMethodNotSupportedException("${info.paymentMethodType} takes no card or account")
    }

    override suspend fun createNonce(
        activity: FragmentActivity,
        method: PaymentMethodDetails,
        request: PaymentRequest,
        action: PaymentAction,
        proposalId: String?,
        extras: Map<String, String>,
    ): NonceDetails? = null

    companion object {
        /**
         * One fixed set serves both handles and checkCanAdd, so a type added here is both claimed
         * and offered by this client.
         */
        private val SERVER_METHODS = setOf(
            PaymentMethodType.WALLET,
            PaymentMethodType.VOUCHER,
            PaymentMethodType.CASH,
            PaymentMethodType.NRCC,
            PaymentMethodType.GENERIC_PAYMENT_METHOD,
        )
    }
}
