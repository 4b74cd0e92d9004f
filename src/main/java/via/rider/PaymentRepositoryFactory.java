package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.payments.PaymentSdkInitializer;
import via.rider.features.payments.usecase.StripeSdkInitializer;

/**
 * The provider is named for a payment repository but returns the payment SDK initializer backed by
 * Stripe.
 */
public abstract class PaymentRepositoryFactory implements Factory<PaymentSdkInitializer> {
    public static PaymentSdkInitializer providePaymentRepository(ViaRiderModule module, StripeSdkInitializer stripeSdkInitializer) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideInitPaymentClient(stripeSdkInitializer));
    }
}
