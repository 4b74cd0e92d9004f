/*
 * Supplies the DeleteAccountRepository for dependency injection by calling the account module's
 * provider with the credentials repository, city manager, client info provider and account
 * manager. The module's return value then goes through Preconditions.checkNotNullFromProvides,
 * which stops a null from being injected.
 */
package via.rider.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.account.data_manager.AccountManager;
import via.rider.features.city.CityManager;
import via.rider.features.delete_account.repository.DeleteAccountRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

public abstract class DeleteAccountRepositoryFactory implements Factory<DeleteAccountRepository> {
    /**
     * Dagger factories use this static entry point. The module instance is passed in, not held, so
     * the factory keeps no state.
     */
    public static DeleteAccountRepository provideDeleteAccountRepository(AccountModule instance, CredentialsRepository credentialsRepository, CityManager cityManager, ClientInfoProvider clientInfoProvider, AccountManager accountManager) {
        // The module's result goes through Preconditions.checkNotNullFromProvides, so callers get that wrapper's output rather than
        // the raw module value.
        return Preconditions.checkNotNullFromProvides(instance.provideDeleteAccountRepository(credentialsRepository, cityManager, clientInfoProvider, accountManager));
    }
}
