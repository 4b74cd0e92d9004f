package via.rider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.startup.AppInitializer;
import androidx.work.Configuration;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumPushService;
import com.leanplum.annotations.Parser;
import com.leanplum.internal.Operation;
import com.lokalise.sdk.Lokalise;
import com.lokalise.sdk.LokaliseResources;
import com.pelvevan.design_system.DesignSystemHolder;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.sentry.android.core.performance.AppStartMetrics;
import io.smooch.core.InitializationStatus;
import io.smooch.core.Settings;
import io.smooch.core.Smooch;
import io.smooch.core.SmoochCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.danlew.android.joda.JodaTimeInitializer;

import org.jetbrains.annotations.NotNull;

import ridewithvia.RMVOnDemand.R;

import via.rider.activities.MapActivity;
import via.rider.account.data_manager.AccountManager;
import via.rider.analytics.AnalyticsModule;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.logs.app.BackFromBackgroundAnalyticsLog;
import via.rider.analytics.usecase.AnalyticsLogUseCase;
import via.rider.analytics.usecase.AnalyticsStateUseCase;
import via.rider.analytics.usecase.InitAppsFlyerUseCase;
import via.rider.analytics.usecase.InitConsentManagerUseCase;
import via.rider.analytics.usecase.InitMParticleUseCase;
import via.rider.common.monitoring.SentrySetup;
import via.rider.components.AppUncaughtExceptionHandler;
import via.rider.databinding.DataBindingComponentImpl;
import via.rider.design_system.DesignSystemDependencies;
import via.rider.eventbus.EventBus;
import via.rider.eventbus.EventBusModule;
import via.rider.eventbus.event.ShowLoadingEvent;
import via.rider.exception.ExceptionLoggingListener;
import via.rider.features.consent_manager.usecase.RegisterConsentStatusUseCase;
import via.rider.features.liveactivity.manager.CurrentRideStateManager;
import via.rider.features.payments.PaymentSdkInitializer;
import via.rider.features.service_area.module.PolygonsModule;
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule;
import via.rider.features.service_area.module.ServiceAreaMapperModule;
import via.rider.features.service_area.module.ServiceAreaModule;
import via.rider.features.service_area.usecase.GetPolygonByLocation;
import via.rider.features.subservices.repository.SubServiceSelectorRepository;
import via.rider.frontend.NetworkInitializer;
import via.rider.frontend.interceptors.HeadersInterceptor;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ObjectUtils;
import via.rider.interfaces.GoogleConnectionListener;
import via.rider.managers.FeatureFlags;
import via.rider.managers.SettingsManager;
import via.rider.model.RiderModel;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.RepositoryManager;
import via.rider.repository.RiderConsentStatusRepository;
import via.rider.repository.repository.RepositoriesContainer;
import via.rider.statemachine.TripStateMachine;
import via.rider.util.BadgeUtils;
import via.rider.util.CityConfigSynchronizer;
import via.rider.util.DeviceServices;
import via.rider.util.DeviceUtils;
import via.rider.util.FlagHolder;
import via.rider.util.PushNotificationCustomizer;
import via.rider.util.TestIdPrefixer;
import via.rider.util.TextFormatHelper;
import via.rider.util.TrimMemoryCallbacks;
import via.rider.util.leanplum.LeanplumVariablesWorker;

public class ViaRiderApplication extends BaseRiderApplication
    implements Application.ActivityLifecycleCallbacks,
        androidx.work.Configuration.Provider,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

  static {
    // Runs when the class loads, before any instance or onCreate exists, so AppCompat can already
    // load vector drawables from resources when the first view is inflated.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Assigned at the very start of onCreate; getInstance returns null before that.
   */
  private static ViaRiderApplication instance = null;
  protected HiltWorkerFactory workerFactory;
  protected SubServiceSelectorRepository subservicesRepository;
  protected AccountManager accountDataManager;

  /**
   * These four flags change only through their setters below; nothing in this class sets them on
   * its own.
   */
  private boolean backgrounded;

  private boolean initialized;

  private boolean loginRequired;

  private boolean debugMode;

  private ServiceAreaModule serviceAreaModule;
  /**
   * Both modules are built once in onCreate; manualSelectionModule takes serviceAreaModule as a
   * constructor argument, so it has to be created second.
   */
  private PolygonsModule manualSelectionModule;

  private RepositoryManager repositoryManager;

  private AnalyticsModule analyticsManager;

  private EventBus eventBus;

  /**
   * Keyed by class simple name, so two live instances of the same activity class share one entry,
   * and the later registration replaces the earlier one. The map is null until onCreate assigns
   * it, which is why every access checks for null.
   */
  private Map<String, GoogleConnectionListener> activityListeners;

  /**
   * True only from onConnected until the next connect, disconnect, suspension or failure;
   * isLocationReady combines it with checks on the client and on Play Services.
   */
  private boolean locationClientConnected = false;

  private GoogleApiClient googleApiClient;

  private RiderModel riderModel;

  /**
   * Raised in onActivityStarted and lowered in onActivityStopped, then copied into
   * startedActivityCountFlow after every change, so 0 there means no activity is currently
   * started.
   */
  private int startedActivityCount;

  protected LocalRiderConfigurationRepository localRiderConfigurationRepository;
  protected LocalFeatureToggleRepository localFeatureToggleRepository;
  protected RiderConsentStatusRepository riderConsentStatusRepository;
  protected HeadersInterceptor networkInterceptor;
  protected RegisterConsentStatusUseCase registerConsentStatusUseCase;
  protected CurrentRideStateManager currentRideStateManager;
  protected via.rider.analytics.usecase.AnalyticsTracker analyticsUseCase;
  protected PaymentSdkInitializer paymentsManager;
  protected SettingsManager startupManager;
  protected SentrySetup performanceMonitor;

  /**
   * Null until onCreate creates it; the lifecycle callbacks and helpers below dereference it
   * directly, so they depend on onCreate having run.
   */
  @Nullable private ViaLogger logger;

  /**
   * Set when the UI is hidden. It is cleared by the first resumed activity that acts on it, or
   * dropped when a MapActivity is destroyed.
   */
  private boolean needsInboxRefresh = false;
  @Nullable private Resources lokaliseResources = null;

  /**
   * The flow starts at null rather than 0, so anything reading it before the first activity starts
   * sees null.
   */
  private MutableStateFlow<Integer> startedActivityCountFlow = StateFlowKt.MutableStateFlow(null);

  /**
   * Both are created with the application object and applied together on every consent change
   * through onConsentChanged.
   */
  private AnalyticsLogUseCase analyticsLogUseCase = new AnalyticsLogUseCase();
  private AnalyticsStateUseCase analyticsStateUseCase = new AnalyticsStateUseCase();

  private void initPreferences() {
    // With readAgain false, the XML defaults are applied only the first time this ever runs, so
    // later launches keep the values already stored.
    PreferenceManager.setDefaultValues(this, R.xml.preferences, /* readAgain= */ false);
    startupManager.initialize();
  }

  private void onFcmTokenTask(Task<String> task) {
    // Only a successful task with a non-null token reaches Smooch; a failure goes to
    // onFcmTokenFailure, and a successful null result is ignored.
    if (task.isSuccessful() && task.getResult() != null) {
      String token = task.getResult();
      logger.debug("Chat: Token received");
      Smooch.setFirebaseCloudMessagingToken(token);
    }
  }

  private void onFcmTokenFailure(Exception exception) {
    logger.warning("Chat: Can't get token", exception);
    // When Firebase cannot supply a token, the chat push token stored in the credentials
    // repository is registered instead.
    CredentialsRepository credentialsRepository =
        RepositoriesContainer.getInstance().getCredentialsRepository();
    Smooch.setFirebaseCloudMessagingToken(credentialsRepository.getSunshineChatPushToken());
  }

  private void onSmoochInitResponse(SmoochCallback.Response response) {
    logger.debug("Init Smooch chat callback returned");
    // Only a SUCCESS status shows loading and fetches the FCM token; any other status is only
    // logged.
    if (response.getData() == InitializationStatus.SUCCESS) {
      logger.debug("Init success Smooch chat");
      getEventBus().post(new ShowLoadingEvent());
      FirebaseMessaging.getInstance()
          .getToken()
          .addOnCompleteListener(this::onFcmTokenTask)
          .addOnFailureListener(this::onFcmTokenFailure);
    } else
      logger.warning("Failed to init Smooch chat");
  }

  /**
   * Runs on GlobalScope from onCreate, so it does not block startup. It does nothing unless the
   * Leanplum feature flag is on, and it returns null as the coroutine's result.
   */
  private Object initLeanplum(CoroutineScope coroutineScope, @NotNull Continuation continuation) {
    if (FeatureFlags.Companion.isLeanplumEnabled()) {
      // The application context is given to Leanplum first, ahead of the variable parsing, handler
      // registration and the other Leanplum calls below.
      Leanplum.setApplicationContext(this);
      Parser.parseVariables(this);
      LeanplumPushService.setCustomizer(new PushNotificationCustomizer());
      LeanplumVariablesWorker.getInstance().startLoading();
      Leanplum.enableVerboseLoggingInDevelopmentMode();
      Leanplum.addStartResponseHandler(new LeanplumStartCallback(this));
      // From now on, every inbox change recomputes the launcher badge and posts
      // InboxCountChangedEvent through LeanplumInboxCallback.
      Leanplum.getInbox().addChangedHandler(new LeanplumInboxCallback(this));
    }

    return null;
  }

  /**
   * Resets the launcher badge to 0 through ShortcutBadger, using the application instance as the
   * context.
   */
  private static void clearAppBadge() {
    ShortcutBadger.applyCount(getInstance(), 0);
  }

  /**
   * Runs in its own coroutine from onCreate. When the credentials repository holds no credentials,
   * it posts a badge reset to the UI thread. Leanplum variable parsing for this object's runtime
   * class runs in either case.
   */
  private Object checkInboxUnread(
      CredentialsRepository credentialsRepository,
      CoroutineScope coroutineScope,
      @NotNull Continuation continuation) {
    if (!credentialsRepository.getCredentials().isPresent()) {
      logger.debug("INBOX_CHECK, APPLICATION unread remove");
      Operation.runOnUiThread(ViaRiderApplication::clearAppBadge);
    }

    Parser.parseVariablesForClasses(getClass());
    return null;
  }

  /**
   * Passed as the callback in registerConsentStatus, so each consent value reaches both the
   * analytics log and the analytics state.
   */
  private void onConsentChanged(Boolean consent) {
    analyticsLogUseCase.apply(consent);
    analyticsStateUseCase.apply(this, consent);
  }

  /**
   * Returns Unit so it can be handed to InitMParticleUseCase as a Kotlin function value.
   */
  private Unit registerConsentStatus() {
    registerConsentStatusUseCase.execute(this::onConsentChanged);
    return Unit.INSTANCE;
  }

  /**
   * The current account value is cast and dereferenced without a null check, so this throws if no
   * account has been loaded yet; onCreate calls it only through ObjectUtils.resolveOrNull.
   */
  private static HashMap getRiderConsent() {
    return ((GetAccountResponse) AccountManager.get().getAccountLiveData().getValue())
        .getRiderConsent();
  }

  /**
   * Installed as the global RxJava error handler. An UndeliverableException, raised when no
   * subscriber is left to receive an error, is only logged. Any other error goes to the current
   * thread's uncaught-exception handler. For a thread without its own handler, that is its thread
   * group, which forwards to the default handler set in onCreate.
   */
  private static void handleRxError(Throwable e) throws Exception {
    if (e instanceof UndeliverableException) {
      ExceptionHandlerWrapper.getInstance().logException(e);
      return;
    }

    Thread th = Thread.currentThread();
    Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
    if (handler != null) {
      handler.uncaughtException(th, e);
    }
  }

  /** Clears the Location Client if in fact there are no more listeners */
  private void disconnectIfNoListeners() {
    // A null map, before onCreate has created it, does not count as empty, so nothing is
    // disconnected then.
    if (activityListeners != null && activityListeners.isEmpty()) {
      disconnectApiClient();
    }
  }

  /**
   * Lets the Leanplum callback classes log through this object's private logger; it returns null
   * before onCreate.
   */
  static ViaLogger getLogger(ViaRiderApplication obj) {
    return obj.logger;
  }

  /**
   * Used by the trim-memory callback registered in onCreate to flag that the next resumed activity
   * should refresh the inbox.
   */
  static void setNeedsInboxRefresh(ViaRiderApplication obj, boolean refresh) {
    obj.needsInboxRefresh = refresh;
  }

  public static ViaRiderApplication getInstance() {
    return instance;
  }

  /** The application context of this application. */
  public Context getAppContext() {
    return getApplicationContext();
  }

  /**
   * Created on the first request and the same object is returned afterwards.
   */
  public RiderModel getRiderModel() {
    if (riderModel == null) {
      riderModel = new RiderModel();
    }

    return riderModel;
  }

  /** Initializes the SmoochChat SDK for use in the app */
  public void initSmoochChat() {
    String chatAccountKey =
        RepositoriesContainer.getInstance().getCredentialsRepository().getSunshineChatAccountKey();
    logger.debug("initSmoochChat chatAccountKey:" + chatAccountKey);

    // With no stored chat account key, chat is not initialized at all. Otherwise Smooch.init
    // reports back asynchronously to onSmoochInitResponse, which then fetches the FCM token.
    if (!TextUtils.isEmpty(chatAccountKey)) {
      Settings smoochSettings = new Settings(chatAccountKey);
      smoochSettings.setFileProviderAuthorities("ridewithvia.RMVOnDemand.fileprovider");

      Smooch.init(this, smoochSettings, this::onSmoochInitResponse);
    }
  }

  public void initTripStateMachine() {
    TripStateMachine.initialize();
  }

  /** Returns whether this application has been initialized on startup or not */
  public boolean isInitialized() {
    return initialized;
  }

  public boolean isBackgrounded() {
    return backgrounded;
  }

  public boolean isLoginRequired() {
    return loginRequired;
  }

  /** Indicates whether the location services are ready for use */
  public boolean isLocationReady() {
    logger.debug(
            "double dropoff pin investigation: isLocationClientConnected"
            + ": mIsLocationClientConnected="
            + locationClientConnected
            + " (mGoogleApiClient != null)="
            + (googleApiClient != null)
            + " GoogleApiAvailability..getInstance().isGooglePlayServicesAvailable(this) = "
            + GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this));
    // All three must hold: onConnected has fired with nothing resetting the flag since, the client
    // has been built in onCreate, and Play Services is available on the device.
    return locationClientConnected
        && googleApiClient != null
        && DeviceUtils.isGooglePlayServicesAvailable(this);
  }

  public boolean isLokaliseEnabled() {
    // True only when the feature flag is on and both the SDK token and project id string resources
    // are non-empty; onCreate checks this before calling Lokalise.init.
    return FeatureFlags.Companion.isLokaliseEnabled()
        && !TextUtils.isEmpty(TextFormatHelper.getStringByName(this, "string_lokalize_sdk_token"))
        && !TextUtils.isEmpty(TextFormatHelper.getStringByName(this, "string_lokalize_project_id"));
  }

  public boolean isDebugMode() {
    return debugMode;
  }

  /**
   * Removal goes by class simple name, so it also drops an entry registered by another instance of
   * the same class. The disconnect check is scheduled even for activities that are not listeners.
   * An activity resumed within the 5000 ms window re-registers, which keeps the client connected.
   */
  public void unregisterActivityListener(ContextWrapper activity) {
    if (activity instanceof GoogleConnectionListener) {
      if (activityListeners != null) {
        // Remove the listener from the map
        activityListeners.remove(activity.getClass().getSimpleName());
      }
    }
    // Disconnect the location client in 5 seconds, if there are no listeners by then
    ActivityUtil.scheduleOnMainThread(this::disconnectIfNoListeners, 5000);
  }

  public void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }

  public void setBackgrounded(boolean backgrounded) {
    this.backgrounded = backgrounded;
  }

  public void setLoginRequired(boolean loginRequired) {
    this.loginRequired = loginRequired;
  }

  public void setDebugMode(boolean debugMode) {
    this.debugMode = debugMode;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
  }

  @NonNull
  @Override
  public androidx.work.Configuration getWorkManagerConfiguration() {
    // WorkManager asks for this configuration on demand, so workerFactory must already be set by
    // then; every worker is then created through that Hilt factory.
    return new androidx.work.Configuration.Builder().setWorkerFactory(workerFactory).build();
  }

  // region the following methods are android.app.Application.ActivityLifecycleCallbacks.*

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    logger.debug("ActivityLifecycle: onActivityCreated(): " + activity.getClass().getSimpleName());
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Dropping the flag here means the next resumed activity after a MapActivity is destroyed does
    // not force a Leanplum content update.
    if (activity instanceof MapActivity) {
      this.needsInboxRefresh = false;
    }
    logger.debug("ActivityLifecycle: onActivityDestroyed(): " + activity.getClass().getSimpleName());
  }

  @Override
  public void onActivityPaused(Activity activity) {
    logger.debug("ActivityLifecycle: onActivityPaused(): " + activity.getClass().getSimpleName());
  }

  @Override
  public void onActivityResumed(Activity activity) {
    logger.debug("ActivityLifecycle: onActivityResumed(): " + activity.getClass().getSimpleName());
    logger.debug(
        "ActivityLifecycle: onActivityResumed()  activity.getIntent().hasExtraMPARTICLE_PARAM_SOURCE : "
            + activity.getIntent().hasExtra("source"));

    // Acts on the flag set by the trim-memory callback. It logs a back-from-background analytics
    // event with the intent's source extra (null when absent), clears the flag so only the first
    // resumed activity does this, and then forces a Leanplum content update.
    if (needsInboxRefresh) {
      String source = activity.getIntent().getStringExtra("source");
      AnalyticsTracker.fromContext(this)
          .trackAnalyticsLog(new BackFromBackgroundAnalyticsLog(source));

      needsInboxRefresh = false;
      logger.debug("INBOX_CHECK, from background");
      Leanplum.forceContentUpdate();
    }

    // Registration runs on every resume, after the refresh check, and may start connecting the
    // location client.
    registerActivityListener(activity);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    logger.debug(
        "ActivityLifecycle: onActivitySaveInstanceState(): " + activity.getClass().getSimpleName());
  }

  @Override
  public void onActivityStarted(Activity activity) {
    logger.debug("ActivityLifecycle: onActivityStarted(): " + activity.getClass().getSimpleName());

    // The pre-increment sends the new count to the flow; for example, starting a second activity
    // moves it from 1 to 2.
    startedActivityCountFlow.setValue(++startedActivityCount);

    // Services are in place, so call onConnected() for this activity
    if (isLocationReady() && activity instanceof GoogleConnectionListener) {
      ((GoogleConnectionListener) activity).onGoogleApiConnected(null);
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    logger.debug("ActivityLifecycle: onActivityStopped(): " + activity.getClass().getSimpleName());

    // When the last started activity stops, this drops the count, and the flow, to 0.
    startedActivityCountFlow.setValue(--startedActivityCount);

    // Every stop schedules a disconnect check, whether or not the activity was a listener.
    unregisterActivityListener(activity);
  }

  // endregion

  // region the following methods are com.google.android.gms.common.api.GoogleApiClient.*

  @Override
  public void onConnected(@Nullable Bundle connectionHint) {
    // Only listeners already registered are called here; a listener activity that starts later is
    // told by onActivityStarted instead, with a null hint.
    logger.debug("GoogleApiClient: onConnected()");
    // Mark the location client ready for use
    locationClientConnected = true;

    // Call onConnected() for any registered listener that's ready to receive it
    if (activityListeners != null && !activityListeners.isEmpty()) {
      // Notify any registered listeners of connection
      for (GoogleConnectionListener googleConnectionCallbacks : activityListeners.values()) {
        // Each listener gets the hint exactly as Play Services delivered it, which may be null.
        googleConnectionCallbacks.onGoogleApiConnected(connectionHint);
      }
    }
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult result) {
    logger.warning("GoogleApiClient: onConnectionFailed()");
    // Clearing the flag makes isLocationReady false, so the next registerActivityListener call
    // with a listener present tries connectApiClient again.
    locationClientConnected = false;

    // Call onConnectionFailed() for each listener that's ready to receive it
    if (activityListeners != null && !activityListeners.isEmpty()) {
      // Notify any registered listeners of connection failure
      for (GoogleConnectionListener googleConnectionFailedListeners : activityListeners.values()) {
        googleConnectionFailedListeners.onGoogleApiConnectionFailed(result);
      }
    }
  }

  @Override
  public void onConnectionSuspended(int cause) {
    logger.debug("GoogleApiClient: onConnectionSuspended()");
    // A suspension only clears the ready flag; listeners are not notified, unlike a failure.
    locationClientConnected = false;
  }

  // endregion

  @SuppressLint("MParticleInitialization")
  @Override
  public void onCreate() {
    // Opens Sentry's app-start measurement; onApplicationPostCreate on the last line closes it, so
    // together they bracket all of onCreate.
    AppStartMetrics.onApplicationCreate(this);

    // The instance is published before super.onCreate, so any code that calls getInstance during
    // the base class setup, or later, gets this object.
    ViaRiderApplication.instance = this;
    super.onCreate();
    if (FlagHolder.isEnabled()) {
      ViaLogger.enableLogcatLogging();
    }
    // File logging under files/logs is enabled on every launch, while logcat output depends on
    // FlagHolder.
    ViaLogger.enableFileLogging(getFilesDir() + "/logs", 7);

    // Created only here, so the logger field is still null for anything that ran earlier.
    this.logger = ViaLogger.getLogger(ViaRiderApplication.class);
    logger.info(
        "ViaRiderApplication.onCreate(); process:"
            + Application.getProcessName()
            + "; app version: 4.18.6-12978");

    performanceMonitor.initialize();
    paymentsManager.initDataCollection(this);
    DesignSystemHolder.init(new DesignSystemDependencies());

    // Firebase is initialized before initSmoochChat, whose success callback calls
    // FirebaseMessaging.
    FirebaseApp.initializeApp(this);
    CoroutineScope appScope = GlobalScope.INSTANCE;
    RepositoriesContainer repositoriesContainer = RepositoriesContainer.getInstance();
    // Must run before the credentials, city and manual-selection repositories are read below, and
    // before initSmoochChat reads the chat account key.
    repositoriesContainer.init(this);

    this.repositoryManager = new RepositoryManager(this);
    // subservicesRepository and accountDataManager are passed in directly, so they must be set
    // before onCreate runs.
    this.serviceAreaModule =
        ServiceAreaModule.create(
            PolygonsUpdateDelegateModule.providePolygonsUpdateDelegate(),
            repositoriesContainer.getCityRepository(),
            new GetPolygonByLocation(
                PolygonsUpdateDelegateModule.providePolygonsUpdateDelegate()),
            subservicesRepository,
            accountDataManager);
    this.manualSelectionModule =
        new PolygonsModule(
            PolygonsUpdateDelegateModule.providePolygonsUpdateDelegate(),
            repositoriesContainer.getManualSelectionOptionsRepository(),
            ServiceAreaMapperModule.provideServiceAreaMapper(),
            serviceAreaModule);

    initPreferences();
    NetworkInitializer.initNetwork(this, false, networkInterceptor);
    CredentialsRepository credentialsRepository = repositoriesContainer.getCredentialsRepository();

    // Initialize Smooch chat
    this.initSmoochChat();

    // setReplaceAll(true) makes EmojiCompat render every emoji it supports, not only those missing
    // from the system font; span indicators are turned off.
    EmojiCompat.init(
        new BundledEmojiCompatConfig(this)
            .setReplaceAll(true)
            .setEmojiSpanIndicatorEnabled(false));

    // Initialize Lokalise
    if (this.isLokaliseEnabled()) {
      // Uses the same two string resources that isLokaliseEnabled checked, then refreshes
      // translations and keeps a LokaliseResources wrapper for getLocalizedResources.
      Lokalise.init(
          this,
          TextFormatHelper.getStringByName(this, "string_lokalize_sdk_token"),
          TextFormatHelper.getStringByName(this, "string_lokalize_project_id"));
      Lokalise.updateTranslations();
      lokaliseResources = new LokaliseResources(ViaRiderApplication.instance);
    }

    registerComponentCallbacks(
        new TrimMemoryCallbacks() {
          @Override
          public void onTrimMemory(int level) {
            // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has left the screen; only
            // that level marks the inbox for refresh, and every other level is ignored.
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
              setNeedsInboxRefresh(ViaRiderApplication.this, true);
            }
          }
        });

    this.initDeviceServices();

    // Activity start, resume, stop and destroy events reach this object's callbacks from here on.
    registerActivityLifecycleCallbacks(this);
    // Leanplum setup runs in a GlobalScope coroutine on the default dispatcher, so onCreate
    // continues without waiting for it.
    BuildersKt.launch(
        appScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, this::initLeanplum);
    BadgeUtils.init(localRiderConfigurationRepository);

    // Init databinding
    DataBindingUtil.setDefaultComponent(new DataBindingComponentImpl());

    // JodaTime is initialized explicitly through androidx.startup at this point.
    AppInitializer.getInstance(this).initializeComponent(JodaTimeInitializer.class);

    // The listener map exists only from here on; before this, registration and disconnect checks
    // see null and do nothing.
    activityListeners = new HashMap<>();

    // The location client is built but not connected here; connectApiClient connects it once a
    // listener is registered on resume.
    googleApiClient =
        new GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build();

    currentRideStateManager.init();

    // The inbox badge check runs in a separate GlobalScope coroutine and uses the credentials
    // repository read above.
    BuildersKt.launch(
        appScope,
        EmptyCoroutineContext.INSTANCE,
        CoroutineStart.DEFAULT,
        (scope, continuation) ->
            checkInboxUnread(
                credentialsRepository, scope, continuation));

    // Analytics is assembled from mParticle, AppsFlyer and consent-manager initializers.
    // registerConsentStatus is handed to the mParticle initializer, and the rider consent map goes
    // to the consent manager through resolveOrNull.
    analyticsManager =
        new AnalyticsModule(
            this,
            new InitMParticleUseCase(
                accountDataManager,
                credentialsRepository,
                new LoginEmailRepository(this),
                getEventBus(),
                analyticsUseCase,
                this::registerConsentStatus),
            new InitAppsFlyerUseCase(riderConsentStatusRepository),
            new InitConsentManagerUseCase(
                getPackageName(), ObjectUtils.resolveOrNull(() -> getRiderConsent())));

    // The logging listener is added before the handler is initialized. The default uncaught
    // handler is replaced afterwards, and handleRxError's non-Undeliverable errors end up there.
    ExceptionHandlerWrapper exceptionHandlerWrapper =
        ExceptionHandlerWrapper.getInstance();
    exceptionHandlerWrapper.addListener(new ExceptionLoggingListener());
    exceptionHandlerWrapper.initHandler(this);
    Thread.setDefaultUncaughtExceptionHandler(new AppUncaughtExceptionHandler());

    // On a system locale change, the rider configuration is reloaded. RECEIVER_NOT_EXPORTED means
    // other apps cannot send to this receiver, while the system broadcast still arrives.
    this.registerReceiver(
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            // Only the country part of the new default locale is logged.
            String locale = Locale.getDefault().getCountry();
            logger.info("Locale changed to: " + locale);
            CityConfigSynchronizer.loadRiderConfiguration(context);
          }
        },
        new IntentFilter(Intent.ACTION_LOCALE_CHANGED),
        RECEIVER_NOT_EXPORTED);

    TestIdPrefixer.initialize();

    initTripStateMachine();

    // From here on, errors that RxJava cannot deliver to a subscriber are routed to handleRxError.
    RxJavaPlugins.setErrorHandler(ViaRiderApplication::handleRxError);

    AppStartMetrics.onApplicationPostCreate(this);
  }

  /**
   * Adds a GoogleConnectionListener activity under its class simple name, replacing any earlier
   * entry with that name. A connection is then attempted whenever the client is not ready and the
   * map has entries, even if the current activity is not itself a listener.
   */
  public void registerActivityListener(ContextWrapper activity) {
    if (activity instanceof GoogleConnectionListener) {
      if (activityListeners != null) {
        // Add the listener to the map
        activityListeners.put(
            activity.getClass().getSimpleName(),
            (GoogleConnectionListener) activity);
      }
    }

    // Register with and connect GoogleApiClient if not already done so
    if (!isLocationReady() && activityListeners != null && !activityListeners.isEmpty()) {
      // Do operations that require GoogleApiClient after client connects
      connectApiClient();
    }
  }

  /**
   * Protected so a subclass can replace device-service setup; onCreate calls it after registering
   * the trim-memory callback.
   */
  protected void initDeviceServices() {
    DeviceServices.getInstance(this).initialize();
  }

  /** Connects the <code>GoogleApiClient</code> if it is neither connected nor connecting */
  public void connectApiClient() {
    logger.debug("GoogleApiClient: connectApiClient()");
    // Skipped while the client is connected or connecting, so the resume of each activity does not
    // start a second connection; the flag is cleared only when a connection is actually started.
    if (googleApiClient != null
        && !googleApiClient.isConnected()
        && !googleApiClient.isConnecting()) {
      googleApiClient.connect();
      // Mark as not ready for use until onConnected() for this activity
      locationClientConnected = false;
    }
  }

  private void disconnectApiClient() {
    logger.debug("GoogleApiClient: disconnectApiClient()");
    // The ready flag is cleared even when the client was not connected, for example while it was
    // still connecting.
    if (googleApiClient != null && googleApiClient.isConnected()) {
      googleApiClient.disconnect();
    }
    // Mark as no longer ready for use
    locationClientConnected = false;
  }

  /**
   * Null until onCreate builds the analytics module.
   */
  public AnalyticsModule getAnalyticsManager() {
    return analyticsManager;
  }

  public EventBus getEventBus() {
    // Created on the first request and reused afterwards, so onCreate, the Smooch callback and the
    // Leanplum inbox callback all post to the same bus.
    if (eventBus == null) {
      eventBus = new EventBusModule();
    }
    return eventBus;
  }

  public ExceptionHandlerWrapper getExceptionHandler() {
    return ExceptionHandlerWrapper.getInstance();
  }

  /**
   * Returns the Lokalise resources if Lokalise was initialized, otherwise the basic resources of
   * the application.
   */
  public Resources getLocalizedResources() {
    return (lokaliseResources != null) ? this.lokaliseResources : super.getResources();
  }

  @NotNull
  public PolygonsModule getManualSelectionModule() {
    return manualSelectionModule;
  }

  /** Gets the <code>RepositoryManager</code> instance for the app */
  @Deprecated
  public RepositoryManager getRepositoryManager() {
    return repositoryManager;
  }
}
