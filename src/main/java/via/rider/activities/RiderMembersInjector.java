/*
 * Static setters, one per dependency, that a component calls on a BaseRiderActivity to fill its
 * shared fields; each writes into a field of BaseRiderActivity. Nothing is checked, so a null
 * argument leaves the field null. The setters are independent and may run in any order, and a
 * second call to the same setter replaces the earlier value. Field names do not always follow the
 * setter or type names, so before renaming a field, find which setter writes it.
 */
package via.rider.activities;

import via.rider.account.data_manager.AccountManager;
import via.rider.analytics.usecase.AnalyticsTracker;
import via.rider.features.city.CityManager;
import via.rider.features.common.repository.RiderConfigurationRepository;
import via.rider.features.dialog.DialogManager;
import via.rider.managers.SettingsManager;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.MainActionsRepository;
import via.rider.repository.NewViaPassRepository;
import via.rider.repository.RideDetailsRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.ShareConfigurationRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserPhotoRepository;

/**
 * Field injectors for the members every rider screen shares; each writes one dependency into its
 * field of {@link ViaRiderActivity}.
 */
public final class RiderMembersInjector {
    /**
     * Private, so the class only serves as a holder of static methods.
     */
    private RiderMembersInjector() {
    }

    public static void injectCityManager(BaseRiderActivity instance, CityManager cityManager) {
        // The CityManager is stored in the field named cityInfoRepository.
        instance.cityInfoRepository = cityManager;
    }

    public static void injectManagers(BaseRiderActivity instance, SettingsManager settingsManager) {
        // The SettingsManager goes into keepScreenOnManager, the only field this setter writes.
        instance.keepScreenOnManager = settingsManager;
    }

    public static void injectCredentials(BaseRiderActivity instance, CredentialsRepository credentialsRepository) {
        // One CredentialsRepository fills two fields, so after this call credentialsRepository and
        // authManager always refer to the same object.
        instance.credentialsRepository = credentialsRepository;
        instance.authManager = credentialsRepository;
    }

    public static void injectRideRepository(BaseRiderActivity instance, RideRepository rideRepository) {
        instance.rideRepository = rideRepository;
    }

    public static void injectLoginEmail(BaseRiderActivity instance, LoginEmailRepository loginEmailRepository) {
        instance.loginEmailRepository = loginEmailRepository;
    }

    public static void injectNewViaPass(BaseRiderActivity instance, NewViaPassRepository newViaPassRepository) {
        instance.newViaPassRepository = newViaPassRepository;
    }

    public static void injectFeatureToggles(BaseRiderActivity instance, LocalFeatureToggleRepository localFeatureToggleRepository) {
        instance.localFeatureToggleRepository = localFeatureToggleRepository;
    }

    public static void injectRideDetails(BaseRiderActivity instance, RideDetailsRepository rideDetailsRepository) {
        instance.rideDetailsRepository = rideDetailsRepository;
    }

    public static void injectCommonRepository(BaseRiderActivity instance, RiderConfigurationRepository riderConfigurationRepository) {
        // Writes riderConfigRepository; localRiderConfigurationRepository is a separate field,
        // written by injectRiderConfiguration.
        instance.riderConfigRepository = riderConfigurationRepository;
    }

    public static void injectRiderConfiguration(BaseRiderActivity instance, LocalRiderConfigurationRepository localRiderConfigurationRepository) {
        instance.localRiderConfigurationRepository = localRiderConfigurationRepository;
    }

    public static void injectMainActions(BaseRiderActivity instance, MainActionsRepository mainActionsRepository) {
        instance.mainActionsRepository = mainActionsRepository;
    }

    public static void injectUserPhoto(BaseRiderActivity instance, UserPhotoRepository userPhotoRepository) {
        instance.userPhotoRepository = userPhotoRepository;
    }

    public static void injectUserHelp(BaseRiderActivity instance, UserHelpInfoRepository userHelpInfoRepository) {
        instance.userHelpInfoRepository = userHelpInfoRepository;
    }

    public static void injectAnalytics(BaseRiderActivity instance, AnalyticsTracker analyticsTracker) {
        // The AnalyticsTracker is stored in the field named profileUseCase.
        instance.profileUseCase = analyticsTracker;
    }

    public static void injectAccountDataManager(BaseRiderActivity instance, AccountManager accountManager) {
        // Stored in the field named accountDataManager.
        instance.accountDataManager = accountManager;
    }

    public static void injectDialogManager(BaseRiderActivity instance, DialogManager dialogManager) {
        instance.dialogManager = dialogManager;
    }

    public static void injectShareConfiguration(BaseRiderActivity instance, ShareConfigurationRepository shareConfigurationRepository) {
        instance.shareConfigurationRepository = shareConfigurationRepository;
    }
}
