/*
 * Caches the rider configuration response in memory and in its own preferences storage, together
 * with the time it was saved, and answers the app's questions about it. save writes the in-memory
 * copy, the stored object and the timestamp. getResponse reloads the stored object whenever the
 * in-memory copy is empty, and every getter goes through it, so reads work after a restart.
 * Validity rests on the timestamp: invalidate and onAllRetriesFailed remove only the timestamp and
 * keep the object, while drop also clears the in-memory copy. The menu checks scan the side-menu
 * items by their lower-cased type.
 */
package via.rider.repository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import via.rider.features.flexity_reader.FlexitySettings;
import via.rider.frontend.entity.rider.configurations.ApiConfig;
import via.rider.frontend.entity.rider.configurations.AppConfigurationMap;
import via.rider.frontend.entity.rider.configurations.ContactSupportConfigurations;
import via.rider.frontend.entity.rider.configurations.Integration;
import via.rider.frontend.entity.rider.configurations.PhoneVerificationConfigurations;
import via.rider.frontend.entity.rider.configurations.RiderConfiguration;
import via.rider.frontend.entity.rider.configurations.RiderConfigurationConsentType;
import via.rider.frontend.entity.rider.configurations.SignUpConfigurations;
import via.rider.frontend.entity.rider.dynamicmenu.MenuItem;
import via.rider.frontend.response.GetRiderConfigurationResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.repository.BaseRepository;
import via.rider.managers.SettingsManager;

/**
 * The rider configuration of the city as last received from {@code /account/rider/configuration}:
 * app configuration, side-menu items, help center, payment providers and announcements. It counts
 * as valid for a day after it was saved.
 */
public class LocalRiderConfigurationRepository extends BaseRepository {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(LocalRiderConfigurationRepository.class);

    /**
     * Name handed to the base repository for this repository's storage; the two keys below are
     * read and written under it.
     */
    private static final String RIDER_CONFIGURATION_PREFS = "via.rider.repository.RIDER_CONFIGURATION_PREFS";
    /**
     * Key of the stored response object, which getResponse reads back when the in-memory copy is
     * null.
     */
    private static final String RIDER_CONFIGURATION = "via.rider.repository.RIDER_CONFIGURATION";
    /**
     * Key of the save time in milliseconds since the epoch; removing it is what makes isValid
     * false while the response itself stays readable.
     */
    private static final String SAVE_TIMESTAMP = "via.rider.repository.RIDER_CONFIGURATION_SAVE_TIMESTAMP";

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The first factor is a long, so
     * the whole product is computed in long arithmetic.
     */
    private static final long VALIDITY_MS = 24L * 60L * 60L * 1000L;

    /**
     * Menu item types matched by hasMenuItem. They are lower case because item types are
     * lower-cased before the comparison, so a server type of "Inbox" or "INBOX" also matches.
     */
    private static final String MENU_INBOX = "inbox";
    private static final String MENU_FREE_RIDES = "free_rides";
    private static final String MENU_HELP_CENTER = "help_center";
    private static final String MENU_CONTACT_US = "contact_us";

    /**
     * Kept only for the settings lookup in checkIfPickupFirstEnabled.
     */
    private final Application mApplication;
    /**
     * In-memory copy of the response. It is null until save or the first successful load in
     * getResponse, and null again after drop; save, drop and getResponse all change it under this
     * object's monitor.
     */
    @Nullable
    private GetRiderConfigurationResponse mResponse;

    public LocalRiderConfigurationRepository(@NonNull Application application) {
        super(application, RIDER_CONFIGURATION_PREFS);
        mApplication = application;
    }

    /**
     * Sets the in-memory copy before storing the object and the timestamp, so isValid counts the
     * day from this call and getResponse serves the new response without reading storage.
     */
    public synchronized void save(@NonNull GetRiderConfigurationResponse response) {
        mResponse = response;
        saveObject(RIDER_CONFIGURATION, response);
        setLong(SAVE_TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * Every request for the configuration failed: the stored configuration stays readable but no
     * longer counts as valid, so the next start asks for it again.
     */
    public void onAllRetriesFailed() {
        LOGGER.warning("rider configuration: all retries failed, keeping the stored configuration");
        remove(SAVE_TIMESTAMP);
    }

    /**
     * The stored configuration stays readable but no longer counts as valid, so it is asked for
     * again.
     */
    public void invalidate() {
        remove(SAVE_TIMESTAMP);
    }

    /**
     * True while a configuration saved less than a day ago is stored.
     */
    public boolean isValid() {
        // -1 is the value returned when no timestamp is stored, and it fails the savedAt > 0 test
        // below.
        long savedAt = getLong(SAVE_TIMESTAMP, -1L);
        // Example: saved at 1,000,000 ms and checked at 87,400,000 ms, the difference is
        // 86,400,000, equal to VALIDITY_MS, so it is still valid; one millisecond later it is not.
        // A clock set back before savedAt gives a negative difference, which also passes. The last
        // test loads the response from storage if needed and fails when none is stored.
        return savedAt > 0 && System.currentTimeMillis() - savedAt <= VALIDITY_MS && getResponse() != null;
    }

    @Override
    public synchronized void drop() {
        // Needed in addition to the base drop: once mResponse is set, getResponse returns it
        // without looking at storage.
        mResponse = null;
        super.drop();
    }

    @Nullable
    private synchronized GetRiderConfigurationResponse getResponse() {
        // Only a read with an empty in-memory copy touches storage. When getObject yields null,
        // mResponse stays null, so the next call tries storage again.
        if (mResponse == null) {
            mResponse = getObject(RIDER_CONFIGURATION, GetRiderConfigurationResponse.class);
        }
        return mResponse;
    }

    @Nullable
    public AppConfigurationMap getAppConfigurationMap() {
        // Like the getters below, this gives null when no configuration is stored at all, and
        // otherwise passes on the response's own field, which may itself be null.
        GetRiderConfigurationResponse response = getResponse();
        return response == null ? null : response.getAppConfigurationMap();
    }

    @Nullable
    public RiderConfiguration getRiderConfiguration() {
        GetRiderConfigurationResponse response = getResponse();
        return response == null ? null : response.getRiderConfiguration();
    }

    @Nullable
    public ContactSupportConfigurations getContactSupportConfigurations() {
        GetRiderConfigurationResponse response = getResponse();
        // The contact-support settings are taken from the response's help-center field.
        return response == null ? null : response.getHelpCenterConfiguration();
    }

    @Nullable
    public GetRiderConfigurationResponse.Announcements getRiderConfigurationAnnouncements() {
        GetRiderConfigurationResponse response = getResponse();
        return response == null ? null : response.getAnnouncements();
    }

    /**
     * The whole configuration as last received; null when none is stored.
     */
    @Nullable
    public GetRiderConfigurationResponse getRiderConfigurationResponse() {
        return getResponse();
    }

    /**
     * The login integrations (single sign-on) of the city, by name; null when none are configured.
     */
    @Nullable
    public Map<String, Integration> getIntegrations() {
        GetRiderConfigurationResponse response = getResponse();
        return response == null ? null : response.getIntegrations();
    }

    @Nullable
    public RiderConfigurationConsentType getRiderConfigurationConsentType() {
        GetRiderConfigurationResponse response = getResponse();
        return response == null ? null : response.getRiderConfigurationConsentType();
    }

    @Nullable
    public GetRiderConfigurationResponse.Links getLinks() {
        GetRiderConfigurationResponse response = getResponse();
        return response == null ? null : response.getLinks();
    }

    /**
     * The Flexity settings of each sub-service, by sub-service id; null when none are configured.
     */
    @Nullable
    public Map<String, FlexitySettings> getFlexityConfigurationsPerSubService() {
        GetRiderConfigurationResponse response = getResponse();
        return response == null ? null : response.getFlexityConfigurationsPerSubService();
    }

    @Nullable
    public SignUpConfigurations getSignUpConfigurations() {
        // Goes through getAppConfigurationMap, so a missing response and a missing app
        // configuration both give null.
        AppConfigurationMap map = getAppConfigurationMap();
        return map == null ? null : map.getSignUpConfigurations();
    }

    @Nullable
    public PhoneVerificationConfigurations getPhoneVerificationConfigurations() {
        AppConfigurationMap map = getAppConfigurationMap();
        return map == null ? null : map.getPhoneVerificationConfigurations();
    }

    public boolean isCancellationReasonsEnabled() {
        AppConfigurationMap map = getAppConfigurationMap();
        // False both when no app configuration is stored and when the flag is off.
        return map != null && map.isCancellationReasonsEnabled();
    }

    /**
     * Whether the rider can switch between the city's sub-services; null when not configured.
     */
    @Nullable
    public Boolean getShowSubServiceSelector() {
        AppConfigurationMap map = getAppConfigurationMap();
        return map == null ? null : map.getShowSubServiceSelector();
    }

    /**
     * The settings configured for an API path (such as "/ops/rider/heartbeat"); null when the
     * path has none.
     */
    @Nullable
    public ApiConfig getApisConfig(String path) {
        AppConfigurationMap map = getAppConfigurationMap();
        // Null when the app configuration or its per-path map is absent. The path is looked up
        // with a plain Map get, so it must equal a key exactly.
        Map<String, ApiConfig> configs = map == null ? null : map.getApisConfig();
        return configs == null ? null : configs.get(path);
    }

    /**
     * True when the configuration has a side menu with at least one item.
     */
    public boolean isMenuExists() {
        List<MenuItem> items = getMenuItems();
        return items != null && !items.isEmpty();
    }

    public boolean isInboxEnabled() {
        return hasMenuItem(MENU_INBOX);
    }

    public boolean isFreeRidesEnabled() {
        return hasMenuItem(MENU_FREE_RIDES);
    }

    public boolean isHelpCenterEnabled() {
        return hasMenuItem(MENU_HELP_CENTER);
    }

    public boolean isContactUsEnabled() {
        return hasMenuItem(MENU_CONTACT_US);
    }

    /**
     * True when the booking flow starts with the pickup, that is when the dropoff-first setting
     * is off; logged for the flow about to start.
     */
    public boolean checkIfPickupFirstEnabled() {
        // Reads the current value from the settings singleton on every call, not from the stored
        // configuration.
        boolean pickupFirst = !SettingsManager.getInstance(mApplication).isDoFirst();
        LOGGER.debug("pickup first enabled: " + pickupFirst);
        return pickupFirst;
    }

    @Nullable
    public List<MenuItem> getMenuItems() {
        GetRiderConfigurationResponse response = getResponse();
        // Returns null rather than an empty list when there is no response or no menu metadata;
        // isMenuExists and hasMenuItem both treat that as no menu.
        if (response == null || response.getMenuMetadata() == null) {
            return null;
        }
        return response.getMenuMetadata().getMenuItems();
    }

    private boolean hasMenuItem(String type) {
        List<MenuItem> items = getMenuItems();
        if (items == null) {
            return false;
        }
        for (MenuItem item : items) {
            // Skips null items and items without a type. Lower-casing uses Locale.US, so the
            // result does not depend on the device locale; under a Turkish locale, for example,
            // "I" would become a dotless i. Example: the type "Help_Center" becomes "help_center"
            // and matches MENU_HELP_CENTER.
            if (item != null && item.getType() != null && type.equals(item.getType().toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }
}
