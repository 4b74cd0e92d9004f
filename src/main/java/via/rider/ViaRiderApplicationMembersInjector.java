/*
 * Assigns each injected dependency to its field on the application object, with one static setter
 * per field, for Dagger's member injection. Each setter only stores the reference it is given, so
 * the setters do not depend on one another's order and none of them checks for null. Several
 * setter names and parameter types differ from the field they fill, so when tracing where a field
 * is set, follow the assignment rather than the method name.
 */
package via.rider;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import via.rider.account.data_manager.AccountManager;
import via.rider.analytics.usecase.AnalyticsTracker;
import via.rider.common.monitoring.SentrySetup;
import via.rider.features.consent_manager.usecase.RegisterConsentStatusUseCase;
import via.rider.features.liveactivity.manager.CurrentRideStateManager;
import via.rider.features.payments.PaymentSdkInitializer;
import via.rider.features.subservices.repository.SubServiceSelectorRepository;
import via.rider.frontend.interceptors.HeadersInterceptor;
import via.rider.managers.SettingsManager;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.repository.RiderConsentStatusRepository;

public abstract class ViaRiderApplicationMembersInjector implements MembersInjector<ViaRiderApplication> {
    public static void injectAccountDataManager(ViaRiderApplication instance, AccountManager accountManager) {
        instance.accountDataManager = accountManager;
    }

    /**
     * The CurrentRideStateManager stored here comes from CurrentRideStateManagerFactory, which
     * builds it from the ride state updater and the heartbeat poller.
     */
    public static void injectCurrentRideStateManager(ViaRiderApplication instance, CurrentRideStateManager currentRideStateManager) {
        instance.currentRideStateManager = currentRideStateManager;
    }

    /**
     * Stores the HeadersInterceptor in the networkInterceptor field, so the field name does not
     * match the method name.
     */
    public static void injectRequestInterceptor(ViaRiderApplication instance, HeadersInterceptor headersInterceptor) {
        instance.networkInterceptor = headersInterceptor;
    }

    /**
     * The SentrySetup object is kept in performanceMonitor.
     */
    public static void injectMonitoring(ViaRiderApplication instance, SentrySetup sentrySetup) {
        instance.performanceMonitor = sentrySetup;
    }

    public static void injectFeatureToggleRepository(ViaRiderApplication instance, LocalFeatureToggleRepository localFeatureToggleRepository) {
        instance.localFeatureToggleRepository = localFeatureToggleRepository;
    }

    public static void injectLocalConfigurationRepository(ViaRiderApplication instance, LocalRiderConfigurationRepository localRiderConfigurationRepository) {
        instance.localRiderConfigurationRepository = localRiderConfigurationRepository;
    }

    public static void injectRegisterConsentStatusUseCase(ViaRiderApplication instance, RegisterConsentStatusUseCase registerConsentStatusUseCase) {
        instance.registerConsentStatusUseCase = registerConsentStatusUseCase;
    }

    public static void injectConsentStatusRepository(ViaRiderApplication instance, RiderConsentStatusRepository riderConsentStatusRepository) {
        instance.riderConsentStatusRepository = riderConsentStatusRepository;
    }

    /**
     * The AnalyticsTracker is stored in analyticsUseCase, not in a field named after the tracker.
     */
    public static void injectAnalyticsUseCase(ViaRiderApplication instance, AnalyticsTracker analyticsTracker) {
        instance.analyticsUseCase = analyticsTracker;
    }

    /**
     * PaymentSdkInitializer is stored as paymentsManager.
     */
    public static void injectPaymentsUseCase(ViaRiderApplication instance, PaymentSdkInitializer paymentSdkInitializer) {
        instance.paymentsManager = paymentSdkInitializer;
    }

    /**
     * Assigns the SettingsManager to startupManager, and neither name matches the method name.
     */
    public static void injectTripManager(ViaRiderApplication instance, SettingsManager settingsManager) {
        instance.startupManager = settingsManager;
    }

    public static void injectSubservicesRepository(ViaRiderApplication instance, SubServiceSelectorRepository subServiceSelectorRepository) {
        instance.subservicesRepository = subServiceSelectorRepository;
    }

    /**
     * HiltWorkerFactory creates workers whose constructors are injected by Hilt, and it is stored
     * here in workerFactory.
     */
    public static void injectWorkerFactory(ViaRiderApplication instance, HiltWorkerFactory hiltWorkerFactory) {
        instance.workerFactory = hiltWorkerFactory;
    }
}
