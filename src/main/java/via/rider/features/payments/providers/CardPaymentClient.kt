/*
 * Builds Stripe creation parameters from the card or SEPA details the rider entered, creates the
 * method on Stripe off the main thread, and returns its id as the token the server saves. Whether
 * a method can be added depends only on Stripe's configuration holding a publishable key. The
 * client has no fields, so it can be serialized with its container.
 */
package via.rider.features.payments.providers

import androidx.fragment.app.FragmentActivity
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.stripe.android.exception.APIConnectionException
import com.stripe.android.model.Address
import com.stripe.android.model.CardParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import via.rider.features.payments.errors.NoConnectivityError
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
 * Cards and SEPA accounts run by Stripe. A new method is sent to Stripe, which returns the payment
 * method the server saves (its id is the token); when Stripe can't be reached, a
 * [NoConnectivityError] is thrown. Payments with a saved method are charged by the server, so no
 * nonce is made on the device.
 */
class CardPaymentClient : PaymentClient {

    /**
     * Both conditions must hold. A CREDIT_CARD with provider STRIPE_V2 matches; a CREDIT_CARD with
     * any other provider does not, and neither does a VOUCHER on STRIPE. A null type or a null
     * provider never matches.
     */
    override fun handles(type: PaymentMethodType?, provider: PaymentProviderType?): Boolean =
        (type == PaymentMethodType.CREDIT_CARD || type == PaymentMethodType.SEPA) &&
            (provider == PaymentProviderType.STRIPE || provider == PaymentProviderType.STRIPE_V2)

    /** Stripe methods can be added once the app has Stripe's publishable key. */
    override suspend fun checkCanAdd(activity: FragmentActivity, type: PaymentMethodType, info: PaymentMethodInfo): Boolean =
        try {
            PaymentConfiguration.getInstance(activity).publishableKey.isNotEmpty()
        } catch (e: IllegalStateException) {
            // getInstance throws IllegalStateException when the configuration is not initialised,
            // and that is read as "cannot add" instead of being passed on.
            false
        }

    override suspend fun createPaymentMethodToken(
        activity: FragmentActivity,
        info: PaymentMethodInfo,
        input: PaymentMethodInput,
    ): PaymentMethodForInit {
        // Only card and SEPA inputs become Stripe parameters; a voucher or None input, or a SEPA
        // entry without an IBAN, throws before any network call.
        val params = when (input) {
            is PaymentMethodInput.Card -> PaymentMethodCreateParams.createCard(
                CardParams(input.number, input.expiryMonth, input.expiryYear, input.cvc, null,
                    input.postalCode?.let { Address.Builder().setPostalCode(it).build() })
            )
            is PaymentMethodInput.Sepa -> {
                val sepa = input.sepaPaymentMethod
                val iban = sepa.iban ?: throw IllegalArgumentException("SEPA account without an IBAN")
                val address = Address.Builder()
                    .setLine1(sepa.street)
                    .setLine2(sepa.apartment)
                    .setCity(sepa.city)
                    .setCountry(sepa.countryIso)
                    .setPostalCode(sepa.postalCode)
                    .build()
                // The email and the owner name go in the billing details next to the address, and
                // the phone slot is left null.
                PaymentMethodCreateParams.create(
                    PaymentMethodCreateParams.SepaDebit(iban),
                    PaymentMethod.BillingDetails(address, sepa.email, sepa.ownerName, null),
                )
            }
            else -> throw PaymentMethodNotSupportedException("Stripe cannot add ${info.paymentMethodType}")
        }
        val configuration = PaymentConfiguration.getInstance(activity)
        // A null result and a connection failure are kept apart. Only an APIConnectionException
        // becomes a NoConnectivityError; other Stripe exceptions reach the caller unchanged.
        val paymentMethod = try {
            // The synchronous Stripe call blocks, so it runs on the IO dispatcher; each call
            // builds a new Stripe instance from the current configuration.
            withContext(Dispatchers.IO) {
                Stripe(activity.applicationContext, configuration.publishableKey, configuration.stripeAccountId)
                    .createPaymentMethodSynchronous(params)
            }
        } catch (e: APIConnectionException) {
            // Stripe's servers could not be reached: told to the rider as the app's connection error.
            throw NoConnectivityError(e)
        } ?: throw IllegalStateException("Stripe returned no payment method")
        // The Stripe payment method's id is the token sent to the server. The third argument,
        // which carries the voucher code in the wallet client, stays null.
        val token = paymentMethod.id ?: throw IllegalStateException("Stripe returned a payment method without an id")
        // Only a card sends displayable details to the server; a SEPA account sends none.
        val details = (input as? PaymentMethodInput.Card)?.viewableCardDetails
        return PaymentMethodForInit(
            info.paymentMethodType,
            token,
            null,
            details?.let { PaymentMethodForInit.CreditCardDetails(it) },
        )
    }

    /**
     * Returns null without calling Stripe, whatever the request or the extras.
     */
    override suspend fun createNonce(
        activity: FragmentActivity,
        method: PaymentMethodDetails,
        request: PaymentRequest,
        action: PaymentAction,
        proposalId: String?,
        extras: Map<String, String>,
    ): NonceDetails? = null
}
