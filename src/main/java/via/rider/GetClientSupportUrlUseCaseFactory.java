/*
 * Provides GetClientSupportUrlUseCase by handing the module the FlexityReaderConfigRepository, the
 * AccountManager and the CredentialsRepository, in that order. Dagger resolves each argument from
 * its own binding before the call, and a null use case throws NullPointerException during
 * provision.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.account.data_manager.AccountManager;
import via.rider.activities.support.use_case.GetClientSupportUrlUseCase;
import via.rider.features.flexity_reader.FlexityReaderConfigRepository;
import via.rider.repository.CredentialsRepository;

public abstract class GetClientSupportUrlUseCaseFactory implements Factory<GetClientSupportUrlUseCase> {
    public static GetClientSupportUrlUseCase provideGetClientSupportUrlUseCase(ViaRiderModule module, FlexityReaderConfigRepository flexityReaderConfigRepository, AccountManager accountManager, CredentialsRepository credentialsRepository) {
        return Preconditions.checkNotNullFromProvides(module.provideClientSupportUrlUseCase(flexityReaderConfigRepository, accountManager, credentialsRepository));
    }
}
