/*
 * Loads the configuration a rider needs for a city from the server and hands each result to a
 * CityConfigListener. refreshCityConfigurations chooses between a full update and a
 * rider-configuration-only fetch by asking isCityChanged. isCityChanged also reads the static
 * signedIn flag, which updateCityConfigurations sets and invalidate clears. The full update
 * requests feature toggles and the rider configuration for any rider. For a signed-in rider with
 * an auth token it also requests service areas, the account and share configurations.
 * syncFeatureToggles, syncFeatureTogglesThen and loadRiderConfigurationWith read the stored city
 * and credentials, send one request and save its result locally, while refresh saves results from
 * the full flow.
 */
package via.rider.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import kotlin.Unit;

import via.rider.AppContainer;
import via.rider.RiderConsts;
import via.rider.ViaRiderApplication;
import via.rider.account.data_manager.AccountManager;
import via.rider.features.city.CityManagerProvider;
import via.rider.features.common.repository.RiderConfigurationRepositoryProvider;
import via.rider.features.service_area.module.ServiceAreaModule;
import via.rider.features.splash.usecase.entry_points.FeatureToggleEntryPoint;
import via.rider.frontend.RiderFrontendConsts;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.CityInfo;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.network.NetworkResult;
import via.rider.frontend.request.FeatureTogglesRequest;
import via.rider.frontend.request.ShareConfigurationsRequest;
import via.rider.frontend.request.body.EmptyRequest;
import via.rider.frontend.response.FeatureTogglesResponse;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.GetRiderConfigurationResponse;
import via.rider.frontend.response.GetShareConfigurationsResponse;
import via.rider.frontend.response.ServiceAreaResponse;
import via.rider.infra.frontend.BaseRequest;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.managers.PlusOneManagerKt;
import via.rider.managers.PlusOneTypeManager;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint;
import via.rider.repository.repository.RepositoriesContainer;

public class CityConfigSynchronizer
{
    private static final ViaLogger LOGGER = ViaLogger.getLogger(CityConfigSynchronizer.class);

    /**
     * Receives the results and errors of the requests this class sends. Each request reports
     * through its own callback, so this class sets no order among the callbacks.
     */
    public interface CityConfigListener
    {
        default void onShareConfigurations(GetShareConfigurationsResponse shareConfigurationsResponse)
        {
            onShareConfigurationLoaded(shareConfigurationsResponse);

        }

        default void onRiderConfiguration(GetRiderConfigurationResponse riderConfigurationResponse)
        {
            onRiderConfigurationLoaded(riderConfigurationResponse);

        }

        /**
         * Failures of the feature toggle, account and share configuration requests are only logged
         * by this class and never reach any of these error callbacks.
         */
        default void onRiderConfigurationError(APIError apiError)
        {
            onError(apiError);

        }

        default void onFeatureToggles(FeatureTogglesResponse featureTogglesResponse)
        {
            onFeatureTogglesLoaded(featureTogglesResponse);

        }

        default void onAccount(GetAccountResponse accountResponse)
        {
            onAccountLoaded(accountResponse);

        }

        default void onServiceAreas(ServiceAreaResponse serviceAreaResponse)
        {
            onServiceAreaLoaded(serviceAreaResponse);

        }

        default void onServiceAreaError(APIError apiError)
        {
            onError(apiError);

        }

        // The "...Loaded" names: the defaults above forward to these, so a listener may override
        // either set. Errors of both requests arrive at onError.
        default void onShareConfigurationLoaded(GetShareConfigurationsResponse response) {}

        default void onRiderConfigurationLoaded(GetRiderConfigurationResponse response) {}

        default void onFeatureTogglesLoaded(FeatureTogglesResponse response) {}

        default void onAccountLoaded(GetAccountResponse response) {}

        default void onServiceAreaLoaded(ServiceAreaResponse response) {}

        default void onError(APIError apiError) {}
    }

    /**
     * True once updateCityConfigurations has run with non-null credentials. While it is false,
     * isCityChanged returns true, so every refresh is handled as a city change. It is shared by
     * all callers and written only by updateCityConfigurations and invalidate, both synchronized
     * on the class.
     */
    private static boolean signedIn = false;

    /**
     * Sends every request of the full update for currentCityId, each reporting to the listener
     * through its own callback.
     */
    private static synchronized void updateCityConfigurations(final Long currentCityId,
                                                              final CityConfigListener listener,
                                                              final WhoAmI whoAmI,
                                                              final ClientInfo clientInfo,
                                                              final boolean skipServiceAreas,
                                                              final ViaLatLng currentLocation,
                                                              final @Nullable RetryPolicy customRetryPolicy)
    {
        final PlusOneTypeManager plusOneManager = AppContainer.getInstance().getPlusOneTypeManager();

        LOGGER.debug("updateCityConfigurations has started");
        // A call with null credentials leaves this false, so the next refresh is handled as a city
        // change again.
        signedIn = (whoAmI != null);

        // Feature toggles get a wrapping listener: the caller's listener is told first, then, for
        // a signed-in rider, refreshPlusOne runs on the type manager fetched above.
        requestFeatureToggles(currentCityId, new CityConfigListener()
        {
            @Override
            public void onFeatureToggles(FeatureTogglesResponse featureTogglesResponse)
            {
                listener.onFeatureToggles(featureTogglesResponse);

                if (whoAmI != null)
                {
                    PlusOneManagerKt.refreshPlusOne(plusOneManager);
                }
            }
        }, whoAmI, clientInfo);

        // The rider configuration is fetched on every full update, signed in or not, and its
        // errors go to onRiderConfigurationError.
        fetchRiderConfiguration(currentCityId, listener);

        // Account-bound data is only fetched for a signed-in rider with an auth token
        if (!skipServiceAreas && (whoAmI != null) && !TextUtils.isEmpty(whoAmI.getAuthToken()))
        {
            fetchServiceAreas(listener);
            // A successful account result goes to onAccount, while a failure is only logged by
            // handleAccountError.
            AccountManager.get().getNetworkAsync(true, null, null, null, new RequestFailureInvestigation(CityConfigSynchronizer.class, "CitySynchronizer.updateCityConfigurations"), result -> handleAccount(listener, result), failure -> handleAccountError(failure));

            // Share configuration failures go to logAccountError, so they are logged with the
            // account message and not passed to the listener.
            final BaseRequest<GetShareConfigurationsResponse, EmptyRequest> shareConfigurationsRequest = new ShareConfigurationsRequest(whoAmI, currentCityId, clientInfo,
                    response -> handleShareConfigurations(listener, response),
                    CityConfigSynchronizer::logAccountError);

            // Only the share configurations request takes customRetryPolicy; with null it keeps
            // the policy it was built with.
            if (customRetryPolicy != null)
            {
                shareConfigurationsRequest.setRetryPolicy(customRetryPolicy);
            }
            shareConfigurationsRequest.send();
        }
    }

    /**
     * Runs the full update only when isCityChanged is true and the new city is not the default
     * city. Otherwise only the rider configuration is fetched, unless skipRiderConfig is set or
     * newCityId is null.
     */
    public static synchronized void refreshCityConfigurations(final WhoAmI whoAmI,
                                                              final ClientInfo clientInfo,
                                                              final Long currentCityId,
                                                              final Long newCityId,
                                                              final CityConfigListener listener,
                                                              final boolean skipRiderConfig,
                                                              final boolean skipServiceAreas,
                                                              final ViaLatLng currentLocation,
                                                              final @Nullable RetryPolicy customRetryPolicy)
    {
        // Example for a signed-in rider: current 5 and new 7 gives a full update for city 7 if 7
        // exceeds the default city id, while current 5 and new 5 fetches only the rider
        // configuration for 5. For a rider who is not signed in, every call takes this first
        // branch.
        if (isCityChanged(currentCityId, newCityId, whoAmI))
        {
            // newCityId is non-null here whenever isCityChanged is true because of a city change.
            // If the method is true only because the rider is not signed in, a null newCityId
            // takes the rider configuration path below, which fetches nothing without a city id.
            if (newCityId != null && !newCityId.equals(RiderConsts.CityManager.DEFAULT_CITY_ID))
            {
                updateCityConfigurations(newCityId, listener, whoAmI, clientInfo, skipServiceAreas, currentLocation, customRetryPolicy);
            }
            else
            {
                // Reached only while signedIn is false, since a real change needs a new id above
                // the default one. Only the rider configuration is fetched here.
                fetchRiderConfigurationIfNeeded(newCityId, listener, skipRiderConfig);
            }
        }
        else
        {
            // Covers the same city, or a new id that is null or not above the default one. Only
            // the rider configuration is fetched, unless it is skipped.
            fetchRiderConfigurationIfNeeded(newCityId, listener, skipRiderConfig);
        }
    }

    /**
     * Syncs the configuration after a city lookup. The rider configuration is skipped when a menu
     * is already stored, unless ignoreCacheAndRequestFromServer asks for fresh data.
     */
    public static void syncCityConfiguration(final WhoAmI whoAmI,
                                             final ClientInfo clientInfo,
                                             final Long oldCityId,
                                             final Long cityId,
                                             final CityConfigListener listener,
                                             final boolean menuExists,
                                             final boolean ignoreCacheAndRequestFromServer,
                                             final ViaLatLng currentLocation,
                                             final @Nullable RetryPolicy retryPolicy)
    {
        // skipRiderConfig is true only for a stored menu with ignoreCacheAndRequestFromServer
        // false; with ignore set, the rider configuration is always requested. Service areas are
        // never skipped on this path.
        refreshCityConfigurations(whoAmI, clientInfo, oldCityId, cityId, listener,
                menuExists && !ignoreCacheAndRequestFromServer, false, currentLocation, retryPolicy);
    }

    /**
     * Marks the city configuration as stale: the stored rider configuration no longer counts as
     * valid, and the next refresh runs the full update even for the same city.
     */
    public static synchronized void invalidate(Context context)
    {
        // Cleared first, so isCityChanged returns true on the next call until
        // updateCityConfigurations runs with credentials again.
        signedIn = false;
        LocalRiderConfigurationRepositoryEntrypoint.get(context).invalidate();
    }

    /**
     * Reloads the configuration of the current city for the stored credentials and stores what
     * arrives (feature toggles, rider configuration, share configurations); every result and error
     * is then passed on to the listener.
     */
    public static void refresh(Context context, CityConfigListener listener)
    {
        CityInfo cityInfo = CityManagerProvider.get().getCityInfo();
        // With no city info, -1 is sent as the city id.
        Long cityID = (cityInfo == null) ? -1L : cityInfo.getCityId().longValue();
        WhoAmI whoAmI = new CredentialsRepository(context).getCredentials().orElse(null);
        ClientInfo clientInfo = new ClientInfoProvider(context).createClientInfo();

        // Current and new city are the same id, so the full update runs only while signedIn is
        // false and the city is not the default one; otherwise only the rider configuration is
        // fetched. The wrapper saves feature toggles, rider configuration and share configurations
        // before forwarding them, and only forwards the account, service areas and errors.
        refreshCityConfigurations(whoAmI, clientInfo, cityID, cityID, new CityConfigListener()
        {
            @Override
            public void onFeatureToggles(FeatureTogglesResponse featureTogglesResponse)
            {
                FeatureToggleEntryPoint.get().getLocalFeatureToggleRepository().save(featureTogglesResponse);
                listener.onFeatureToggles(featureTogglesResponse);
            }

            @Override
            public void onRiderConfiguration(GetRiderConfigurationResponse riderConfigurationResponse)
            {
                LocalRiderConfigurationRepositoryEntrypoint.get(context).save(riderConfigurationResponse);
                listener.onRiderConfiguration(riderConfigurationResponse);
            }

            @Override
            public void onShareConfigurations(GetShareConfigurationsResponse shareConfigurationsResponse)
            {
                RepositoriesContainer.getInstance().getShareConfigurationRepository().save(shareConfigurationsResponse);
                listener.onShareConfigurations(shareConfigurationsResponse);
            }

            @Override
            public void onRiderConfigurationError(APIError apiError)
            {
                listener.onRiderConfigurationError(apiError);
            }

            @Override
            public void onAccount(GetAccountResponse accountResponse)
            {
                listener.onAccount(accountResponse);
            }

            @Override
            public void onServiceAreas(ServiceAreaResponse serviceAreaResponse)
            {
                listener.onServiceAreas(serviceAreaResponse);
            }

            @Override
            public void onServiceAreaError(APIError apiError)
            {
                listener.onServiceAreaError(apiError);
            }
        }, false, false, null, null);
    }

    /**
     * Fetches feature toggles for the stored city and credentials and saves them, and a failure is
     * only logged.
     */
    public static void syncFeatureToggles(Context context)
    {
        CityInfo cityInfo = CityManagerProvider.get().getCityInfo();
        Long cityID = (cityInfo == null) ? -1L : cityInfo.getCityId().longValue();
        WhoAmI whoAmI = new CredentialsRepository(context).getCredentials().orElse(null);
        ClientInfo clientInfo = new ClientInfoProvider(context).createClientInfo();

        requestFeatureToggles(cityID, new EmptyCityConfigListener()
                {
                    @Override
                    public void onFeatureToggles(FeatureTogglesResponse featureTogglesResponse)
                    {
                        FeatureToggleEntryPoint.get().getLocalFeatureToggleRepository().save(featureTogglesResponse);
                    }
                }
                , whoAmI, clientInfo);
    }

    /**
     * Like syncFeatureToggles, but runs callback after saving. On a failure the callback never
     * runs, so a caller waiting on it gets no signal.
     */
    public static void syncFeatureTogglesThen(Context context, Callback callback)
    {
        CityInfo cityInfo = CityManagerProvider.get().getCityInfo();
        Long cityID = (cityInfo == null) ? -1L : cityInfo.getCityId().longValue();
        WhoAmI whoAmI = new CredentialsRepository(context).getCredentials().orElse(null);
        ClientInfo clientInfo = new ClientInfoProvider(context).createClientInfo();

        requestFeatureToggles(cityID, new EmptyCityConfigListener()
                {
                    @Override
                    public void onFeatureToggles(FeatureTogglesResponse featureTogglesResponse)
                    {
                        FeatureToggleEntryPoint.get().getLocalFeatureToggleRepository().save(featureTogglesResponse);
                        callback.invoke();
                    }
                }
                , whoAmI, clientInfo);
    }

    /**
     * Success reaches listener.onFeatureToggles through handleFeatureToggles, and errors are only
     * logged, so no listener sees a feature toggle failure.
     */
    private static void requestFeatureToggles(Long cityId, CityConfigListener listener, WhoAmI whoAmI, ClientInfo clientInfo)
    {
        new FeatureTogglesRequest(whoAmI, cityId, clientInfo, RiderFrontendConsts.SUPPORTED_PAYMENT_METHODS,
                response -> handleFeatureToggles(listener, response),
                error -> logFeatureTogglesError(error)).send();
    }

    public static void loadRiderConfiguration(Context context)
    {
        loadRiderConfigurationWith(context, null);
    }

    /**
     * Fetches the rider configuration for the stored city and saves it. The listener may be null
     * and hears only about errors; a success is saved but not reported to it.
     */
    public static void loadRiderConfigurationWith(Context context, CityConfigListener listener)
    {
        CityInfo cityInfo = CityManagerProvider.get().getCityInfo();
        Long cityID = (cityInfo == null) ? -1L : cityInfo.getCityId().longValue();
        WhoAmI whoAmI = new CredentialsRepository(context).getCredentials().orElse(null);
        ClientInfo clientInfo = new ClientInfoProvider(context).createClientInfo();

        fetchRiderConfiguration(cityID, new EmptyCityConfigListener()
        {
            @Override
            public void onRiderConfiguration(GetRiderConfigurationResponse riderConfigurationResponse)
            {
                LocalRiderConfigurationRepositoryEntrypoint.get().save(riderConfigurationResponse);
            }

            @Override
            public void onRiderConfigurationError(APIError errorResponse)
            {
                if(listener != null) {
                    listener.onRiderConfigurationError(errorResponse);
                }
            }
        });
    }

    /**
     * Success goes straight to listener.onRiderConfiguration, and errors are logged and forwarded
     * by handleRiderConfigurationError. The city id and the true flag are passed unchanged to the
     * repository.
     */
    private static void fetchRiderConfiguration(final Long currentCityId, CityConfigListener listener)
    {
        RiderConfigurationRepositoryProvider.get(ViaRiderApplication.getInstance()).getRiderConfiguration(listener::onRiderConfiguration,
                error -> handleRiderConfigurationError(listener, error), true, currentCityId);
    }

    /**
     * Uses the default error handling: a failure is passed to onServiceAreaError and then logged.
     */
    public static void fetchServiceAreas(CityConfigListener listener)
    {
        fetchServiceAreasWithRetry(listener, null, error -> handleServiceAreasError(listener, error));
    }

    /**
     * Success goes to listener.onServiceAreas. A failure's exception is wrapped in an APIError and
     * handed to errorListener, not to the listener, so the caller decides how errors are reported.
     */
    public static void fetchServiceAreasWithRetry(CityConfigListener listener, @Nullable RetryPolicy customRetryPolicy, ErrorListener errorListener)
    {
        ServiceAreaModule.getInstance().getServiceAreaRepository().getServiceAreas(response -> handleServiceAreas(listener, response),
                failure -> handleServiceAreaFailure(errorListener, failure));
    }

    private static void fetchRiderConfigurationIfNeeded(final Long currentCityId, CityConfigListener listener, boolean skipRiderConfig)
    {
        // The configuration request needs a city id, so nothing is fetched without one.
        if (!skipRiderConfig && currentCityId != null)
        {
            fetchRiderConfiguration(currentCityId, listener);
        }
    }

    /**
     * Because && binds tighter than ||, this is true when newCityId is non-null, above the default
     * city id and different from currentCityId, or when signedIn is false. For a signed-in rider,
     * 5 to 5 is false, 5 to null is false, and 5 to 7 is true if 7 exceeds the default id. When
     * signedIn is false it is true for any input.
     */
    static boolean isCityChanged(final Long currentCityId, final Long newCityId, final WhoAmI whoAmI)
    {
        return (newCityId != null && newCityId > RiderConsts.CityManager.DEFAULT_CITY_ID && !newCityId.equals(currentCityId) || !signedIn);
    }

    private static void handleFeatureToggles(CityConfigListener listener, FeatureTogglesResponse featureTogglesResponse)
    {
        listener.onFeatureToggles(featureTogglesResponse);
    }

    private static void logFeatureTogglesError(APIError errorResponse)
    {
        LOGGER.warning("getFeatureToggles onErrorResponse: ", errorResponse);
    }

    private static void handleRiderConfigurationError(CityConfigListener listener, APIError errorResponse)
    {
        LOGGER.warning("getRiderConfiguration onErrorResponse", errorResponse);
        listener.onRiderConfigurationError(errorResponse);
    }

    private static void handleShareConfigurations(CityConfigListener listener, GetShareConfigurationsResponse response)
    {
        listener.onShareConfigurations(response);
    }

    private static void logAccountError(APIError errorResponse)
    {
        LOGGER.warning("getAccountRequest onErrorResponse", errorResponse);
    }

    /**
     * Returns Unit.INSTANCE because the account call takes Kotlin function types.
     */
    private static Unit handleAccount(CityConfigListener listener, NetworkResult.Success<GetAccountResponse> response)
    {
        listener.onAccount(response.getResponse());
        return Unit.INSTANCE;
    }

    /**
     * Account failures are logged only, and no listener callback runs.
     */
    private static Unit handleAccountError(NetworkResult.Failure<GetAccountResponse> failure)
    {
        LOGGER.warning("getAccountRequest onErrorResponse", failure.getException());
        return Unit.INSTANCE;
    }

    /**
     * The listener is told before the warning is written.
     */
    private static void handleServiceAreasError(CityConfigListener listener, APIError errorResponse)
    {
        listener.onServiceAreaError(errorResponse);
        LOGGER.warning("getServiceAreas onErrorResponse: ", errorResponse);
    }

    /**
     * Returns null as the result of the Kotlin Unit-typed callback.
     */
    private static Unit handleServiceAreas(CityConfigListener listener, NetworkResult.Success<ServiceAreaResponse> response)
    {
        listener.onServiceAreas(response.getResponse());
        return null;
    }

    /**
     * Turns the failure's exception into an APIError, so an ErrorListener handles it like any
     * other request error.
     */
    private static Unit handleServiceAreaFailure(ErrorListener errorListener, NetworkResult.Failure<ServiceAreaResponse> failure)
    {
        errorListener.onErrorResponse(new APIError(failure.getException()));
        return null;
    }

    /**
     * Completion signal for syncFeatureTogglesThen, run after the toggles are saved.
     */
    public interface Callback
    {
        void invoke();
    }
}
