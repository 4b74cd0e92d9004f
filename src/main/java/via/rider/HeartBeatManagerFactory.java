/*
 * Builds the heartbeat poller from account, ride state, client info, foreground state,
 * credentials, city and location dependencies, all through one module call.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.account.data_manager.AccountManager;
import via.rider.background.manager.AppForegroundManager;
import via.rider.features.city.CityManager;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.managers.HeartBeatPoller;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;
import via.rider.util.ViaLocationProvider;

/**
 * Binds HeartBeatPoller through the module's provideHeartBeatManager.
 */
public abstract class HeartBeatManagerFactory implements Factory<HeartBeatPoller> {
    /**
     * All seven dependencies go to the module as one call, so changing any binding type changes
     * this signature. A null result throws here.
     */
    public static HeartBeatPoller provideHeartBeatManager(ViaRiderModule module, AccountManager accountManager, RideStateReader rideStateReader, ClientInfoProvider clientInfoProvider, AppForegroundManager appForegroundManager, CredentialsRepository credentialsRepository, CityManager cityManager, ViaLocationProvider viaLocationProvider) {
        // Argument order matches the module method: account manager, ride state reader, client
        // info provider, foreground manager, credentials, city manager, location provider. Every
        // parameter has a different type, so a swapped pair fails to compile rather than passing
        // the wrong object.
        return Preconditions.checkNotNullFromProvides(module.provideHeartBeatManager(accountManager, rideStateReader, clientInfoProvider, appForegroundManager, credentialsRepository, cityManager, viaLocationProvider));
    }
}
