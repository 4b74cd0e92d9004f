/*
 * Gives code outside injection a handle on singletons from the application's component, found
 * through the running application. Two default methods wrap lookups in Singles that do the work
 * only on subscription. Static helpers return the container and read a debug app id from the
 * default shared preferences into small value objects.
 */
package via.rider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dagger.hilt.EntryPoint;
import dagger.hilt.EntryPoints;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import io.reactivex.Single;

import via.rider.features.city.CityManager;
import via.rider.features.debug.settings.repository.PreferenceKey;
import via.rider.features.flexity_reader.FlexityReaderConfigRepository;
import via.rider.features.flexity_reader.usecase.GetGrowthBookFeatureToggleUseCase;
import via.rider.features.liveactivity.manager.CurrentRideStateManager;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.managers.PlusOneTypeManager;
import via.rider.repository.AddressHistoryRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.RideRepository;
import via.rider.util.ClientInfoProvider;
import via.rider.util.ViaLocationProvider;

/**
 * Entry point into the application's singleton component for code that is not injected
 * (controllers, legacy managers, Kotlin top-level holders). The singleton component implements it.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface AppContainer {

    CredentialsRepository getCredentialsRepository();

    AddressHistoryRepository getAddressHistoryRepository();

    CityManager getCityManager();

    RideRepository getRideRepository();

    LocalFeatureToggleRepository getLocalFeatureToggleRepository();

    /**
     * The ride state as the live activity sees it (accepted ride, in ride, none).
     */
    RideStateReader getLiveActivityManager();

    PlusOneTypeManager getPlusOneTypeManager();

    GetGrowthBookFeatureToggleUseCase getGrowthBookFeatureToggleUseCase();

    CurrentRideStateManager getCurrentRideStateManager();

    ClientInfoProvider getClientInfoProvider();

    /**
     * The Flexity reader settings (sub-services and the like), as cached from the backend.
     */
    FlexityReaderConfigRepository flexityReaderConfigRepository();

    /**
     * The app's one location provider (the rider's current location).
     */
    ViaLocationProvider locationProvider();

    /**
     * The current city id, read when the returned single is subscribed to (not when this is
     * called).
     */
    default Single<Long> getCurrentCityId() {
        // fromCallable calls getCityManager().getCityId() on each subscription, so a Single kept
        // and subscribed again later sees the city id of that moment.
        return Single.fromCallable(() -> getCityManager().getCityId());
    }

    /**
     * A fresh client info (client spec and location status), built when the single is subscribed
     * to.
     */
    default Single<ClientInfo> getClientInfo() {
        // Each subscription builds a new ClientInfo; nothing is cached here.
        return Single.fromCallable(() -> getClientInfoProvider().createClientInfo());
    }

    /**
     * The container of the running application. The application must have been created.
     */
    static AppContainer getInstance() {
        // Looks the entry point up on every call rather than keeping it in a field.
        return EntryPoints.get(ViaRiderApplication.getInstance(), AppContainer.class);
    }

    /**
     * Same as {@link #getInstance()}; for holders that keep the container in a field.
     */
    static AppContainer create() {
        // Returns exactly what getInstance returns, looked up afresh.
        return getInstance();
    }

    /**
     * The settings kept in the app's default preferences that change how the app presents itself to
     * the backend.
     */
    static PrefsHolder getPrefsHolder(@NonNull Context context) {
        // Each call wraps the preferences in a new holder; nothing is read until getAppConfig.
        return new PrefsHolder(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Keeps only the preferences; values are read in getAppConfig.
     */
    final class PrefsHolder {
        private final SharedPreferences preferences;

        PrefsHolder(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        /**
         * Reads the preference afresh on each call, so a value changed in debug settings shows on
         * the next call.
         */
        public AppConfig getAppConfig() {
            // With no value stored under this key, the id is null.
            return new AppConfig(preferences.getString(PreferenceKey.pref_custom_app_id.name(), null));
        }
    }

    final class AppConfig {
        @Nullable
        private final String appId;

        AppConfig(@Nullable String appId) {
            this.appId = appId;
        }

        /**
         * The app id set in the debug settings, or null when none is set.
         */
        @Nullable
        public String getAppId() {
            // Null and an empty string both come out as null, so callers need only a null check:
            // "" gives null, "abc" gives "abc".
            return TextUtils.isEmpty(appId) ? null : appId;
        }
    }
}
