/*
 * Builds the concrete payment SDK initializer from a context through the module.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.payments.usecase.StripeSdkInitializer;

/**
 * Binds StripeSdkInitializer through the module's provideInitPaymentClientUseCase, which takes a
 * Context.
 */
public abstract class InitPaymentClientUseCaseFactory implements Factory<StripeSdkInitializer> {
    /**
     * A null initializer from the module fails here, not later when payments start.
     */
    public static StripeSdkInitializer provideInitPaymentClientUseCase(ViaRiderModule module, Context context) {
        // The context is handed on unchanged; the type bound here is the one
        // InitPaymentClientFactory's method takes as its argument.
        return Preconditions.checkNotNullFromProvides(module.provideInitPaymentClientUseCase(context));
    }
}
