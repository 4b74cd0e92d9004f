package via.rider.features.payments

import android.content.Context
import lib.android.paypal.com.magnessdk.MagnesSDK
import lib.android.paypal.com.magnessdk.MagnesSettings
import via.rider.features.payments.usecase.StripeSdkInitializer

/** Coordinates initialization of payment SDKs. */
class PaymentSdkInitializer(private val initPaymentClientWithSdkKeyUseCase: StripeSdkInitializer) {

    /** Initializes the payment client with its SDK key. */
    fun initialize() {
        // Invokes the Stripe initializer use case, which sets up the payment client with its SDK
        // key.
        initPaymentClientWithSdkKeyUseCase.initialize()
    }

    /**
     * Initializes the PayPal data collection SDK.
     *
     * @param context Context for SDK initialization.
     */
    fun initDataCollection(context: Context) {
        // Uses builder defaults; only the context is supplied.
        val magnesSettings = MagnesSettings.Builder(context).build()
        MagnesSDK.getInstance().setUp(magnesSettings)
    }
}
