/*
 * Supplies the payment SDK initializer that the module builds from the concrete
 * StripeSdkInitializer.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.payments.PaymentSdkInitializer;
import via.rider.features.payments.usecase.StripeSdkInitializer;

/**
 * Returns the payment SDK initializer (the module's provideInitPaymentClient) backed by
 * Stripe.
 */
public abstract class InitPaymentClientFactory implements Factory<PaymentSdkInitializer> {
    /**
     * Injectors ask for PaymentSdkInitializer, so they see only the interface, whatever class the
     * module returns.
     */
    public static PaymentSdkInitializer provideInitPaymentClient(ViaRiderModule module, StripeSdkInitializer stripeSdkInitializer) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideInitPaymentClient(stripeSdkInitializer));
    }
}
