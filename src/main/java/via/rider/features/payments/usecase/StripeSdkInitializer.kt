/*
 * Sets the Stripe SDK's publishable key from the locally stored rider configuration. initialize
 * reads that configuration and hands its provider configs to initStripe, which looks up the entry
 * stored under the STRIPE_V2 provider name. Stripe is initialized only when that entry has a
 * publish key and no non-empty key is already set, so repeated calls leave an existing
 * configuration unchanged.
 */
package via.rider.features.payments.usecase

import android.content.Context
import com.stripe.android.PaymentConfiguration
import via.rider.ViaRiderApplication
import via.rider.frontend.entity.payment.PaymentProviderType
import via.rider.frontend.response.account.PaymentProviderConfigs
import via.rider.infra.logging.ViaLogger
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint

class StripeSdkInitializer(private val context: Context) {

    fun initialize() {
        val configuration = LocalRiderConfigurationRepositoryEntrypoint.get().riderConfiguration
        configuration?.paymentProviderPublicConfigs?.let {
            initStripe(it)
        }
    }

    private fun initStripe(paymentProviderPublicConfigs: PaymentProviderConfigs?) {
        val paymentProviderConfig = paymentProviderPublicConfigs?.paymentProviderPublicConfigs?.get(
            PaymentProviderType.STRIPE_V2.providerName
        )

        val publishableKey = paymentProviderConfig?.clientSdkPublishKey
        // getInstance throws when the Stripe configuration has not been initialized yet
        val isKeyAlreadyInitialized = try {
            // A key that is set but empty counts as not initialized, so init runs again.
            PaymentConfiguration.getInstance(context).publishableKey.isNotEmpty()
        } catch (e: IllegalStateException) {
            LOG.debug("InitPaymentClientUseCase: isKeyAlreadyInitialized = false")
            LOG.debug(e.message)
            false
        }

        if (publishableKey != null && !isKeyAlreadyInitialized) {
            // Uses the application instance, not the constructor context, and the account id may
            // be null.
            PaymentConfiguration.init(
                ViaRiderApplication.getInstance(),
                publishableKey,
                paymentProviderConfig?.accountId,
            )
            LOG.debug("InitPaymentClientUseCase: initialized Stripe publishableKey")
        }
    }

    companion object {
        private val LOG = ViaLogger.getLogger(StripeSdkInitializer::class.java)
    }
}
