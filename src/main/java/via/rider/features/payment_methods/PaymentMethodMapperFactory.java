/*
 * Provides the PaymentMethodMapper, which the payments module builds from Android Resources, and
 * rejects a null mapper.
 */
package via.rider.features.payment_methods;

import android.content.res.Resources;

import via.rider.features.payment_methods.mapper.PaymentMethodMapper;

public abstract class PaymentMethodMapperFactory implements dagger.internal.Factory<PaymentMethodMapper> {
  public static PaymentMethodMapper providePaymentMethodMapper(PaymentMethodsModule instance, Resources resources) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePaymentMethodMapper(resources));
  }
}
