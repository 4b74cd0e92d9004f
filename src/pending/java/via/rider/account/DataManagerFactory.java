package via.rider.account;

import android.content.Context;

import dagger.internal.e;
import dagger.internal.i;

import via.rider.account.data_manager.AccountManager;
import via.rider.features.city.CityManager;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

/**
 * Dagger factory for the account manager; it only forwards its arguments to the module method.
 */
public final class DataManagerFactory implements e<AccountManager> {
    public static AccountManager provideDataManager(AccountModule instance, Context context, CredentialsRepository credentialsRepository, CityManager cityManager, ClientInfoProvider clientInfoProvider) {
        // The provider result passes through i.d before it is returned, so the injected value
        // comes from that wrapper, not directly from the module.
        return i.d(instance.provideAccountManager(context, credentialsRepository, cityManager, clientInfoProvider));
    }
}
