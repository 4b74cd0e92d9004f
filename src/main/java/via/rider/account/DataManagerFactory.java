package via.rider.account;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.account.data_manager.AccountManager;
import via.rider.features.city.CityManager;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

/**
 * Dagger factory for the account manager; it only forwards its arguments to the module method.
 */
public abstract class DataManagerFactory implements Factory<AccountManager> {
    public static AccountManager provideDataManager(AccountModule instance, Context context, CredentialsRepository credentialsRepository, CityManager cityManager, ClientInfoProvider clientInfoProvider) {
        // The provider result passes through Preconditions.checkNotNullFromProvides before it is returned, so the injected value
        // comes from that wrapper, not directly from the module.
        return Preconditions.checkNotNullFromProvides(instance.provideAccountManager(context, credentialsRepository, cityManager, clientInfoProvider));
    }
}
