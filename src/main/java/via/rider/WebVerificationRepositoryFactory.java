/*
 * Builds the WebVerificationRepository from a Context through ViaRiderModule and returns it only
 * if it is non-null; a null return makes Dagger's provides check throw.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.web_verification.repository.WebVerificationRepository;

public abstract class WebVerificationRepositoryFactory implements Factory<WebVerificationRepository> {
    public static WebVerificationRepository provideWebVerificationRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideWebVerificationRepository(context));
    }
}
