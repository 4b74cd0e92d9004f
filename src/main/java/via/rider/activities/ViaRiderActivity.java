/*
 * Base activity that the app's screens extend, holding shared repositories and managers and
 * running common lifecycle behaviour. On resume it registers connectivity and location-provider
 * receivers, applies keep-screen-on, checks for an in-app update and sets the Leanplum queue
 * state; on pause it removes the receivers and the flag. A city lookup runs from location to a
 * connectivity check to GetCityRequest, then saves the city and syncs its configuration through
 * CityConfigSynchronizer with a CityResponseListener. Launches are gated on isActivityStarted,
 * which onStart sets and onStop clears, and in-app update results return through onActivityResult
 * under a fixed request code.
 */
package via.rider.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.leanplum.actions.LeanplumActions;
import com.leanplum.internal.ActionManager;
import com.lokalise.sdk.LokaliseContextWrapper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Unit;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.account.data_manager.AccountManager;
import via.rider.activities.support.SupportCenterActivity;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.usecase.AnalyticsTracker;
import via.rider.components.ActivityDialog;
import via.rider.eventbus.event.InternetConnectedEvent;
import via.rider.features.city.CityManager;
import via.rider.features.city.CityManagerProvider;
import via.rider.features.city.CityViewModel;
import via.rider.features.common.repository.RiderConfigurationRepository;
import via.rider.features.dialog.DialogManager;
import via.rider.features.splash.SplashActivityKt;
import via.rider.frontend.RiderFrontendConsts;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.CityInfo;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.frontend.error.AccountInactiveError;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.error.UnsupportedAppVersion;
import via.rider.frontend.network.NetworkResult;
import via.rider.frontend.request.GetCityRequest;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.GetCityResponse;
import via.rider.frontend.response.GetRiderConfigurationResponse;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.LocationUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.interfaces.AppUpdateListener;
import via.rider.interfaces.CityResultCallback;
import via.rider.interfaces.GoogleConnectionListener;
import via.rider.interfaces.LocationListener;
import via.rider.interfaces.RiderConfigurationCallback;
import via.rider.managers.FeatureFlags;
import via.rider.managers.RiderConfigManager;
import via.rider.managers.SettingsManager;
import via.rider.model.RiderStatus;
import via.rider.model.viewModel.InAppUpdateViewModel;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.MainActionsRepository;
import via.rider.repository.NewViaPassRepository;
import via.rider.repository.RideDetailsRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.ShareConfigurationRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserPhotoRepository;
import via.rider.util.AppDataUtils;
import via.rider.util.CityConfigSynchronizer;
import via.rider.util.ClientInfoProvider;
import via.rider.util.ContentViewUtils;
import via.rider.util.DialogUtils;
import via.rider.util.ErrorUtils;
import via.rider.util.ExternalLinkUtils;
import via.rider.util.GeoUtils;
import via.rider.util.KioskInactivityManager;
import via.rider.util.LocationProvider;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;

/**
 * This class assigns none of the protected repository and manager fields; it creates only the two
 * view models, in onCreate. A method that uses a field such as credentialsRepository or
 * riderConfigRepository therefore needs that field set before the call.
 */
public abstract class ViaRiderActivity extends GeneratedComponentActivity implements GoogleConnectionListener, RiderConfigurationCallback {

    protected static final ViaLogger logger = ViaLogger.getLogger(ViaRiderActivity.class);
    /**
     * Held statically, so the value is shared by every instance and survives activity recreation;
     * setStoredInteger is the only writer.
     */
    private static Integer storedInteger;
    /**
     * Static like storedInteger, so the bitmap reference outlives any single activity;
     * setStoredBitmap is the only writer.
     */
    private static Bitmap storedBitmap;

    protected ShareConfigurationRepository shareConfigurationRepository;

    protected ViewModelProvider viewModelProvider;
    private InAppUpdateViewModel inAppUpdateViewModel;
    private CityViewModel cityViewModel;
    protected CityManager cityInfoRepository;
    protected SettingsManager keepScreenOnManager;
    protected CredentialsRepository credentialsRepository;
    protected RideRepository rideRepository;
    protected LoginEmailRepository loginEmailRepository;
    protected NewViaPassRepository newViaPassRepository;
    protected LocalFeatureToggleRepository localFeatureToggleRepository;
    protected RideDetailsRepository rideDetailsRepository;
    protected RiderConfigurationRepository riderConfigRepository;
    protected LocalRiderConfigurationRepository localRiderConfigurationRepository;
    protected MainActionsRepository mainActionsRepository;
    protected UserPhotoRepository userPhotoRepository;
    protected UserHelpInfoRepository userHelpInfoRepository;
    protected AnalyticsTracker profileUseCase;
    protected RiderStatus riderStatus;
    protected AccountManager accountDataManager;
    /**
     * A thread-safe FIFO queue of dialogs. This class never reads it and hands it out only through
     * getPendingDialogs.
     */
    private final Queue<ActivityDialog> pendingDialogs = new LinkedBlockingQueue<>();
    protected DialogManager dialogManager;

    /**
     * Registered in onResume and unregistered in onPause, so it reacts only while the activity is
     * resumed.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The sticky CONNECTIVITY_ACTION broadcast is replayed on every registration. Skipping
            // it keeps each onResume from counting as a reconnection.
            if (!isInitialStickyBroadcast()) {
                final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // getActiveNetworkInfo returns null when there is no default network, so the
                // mobile network is checked on its own as a second chance.
                final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                final NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // A non-null mobile NetworkInfo only means the device has that network type, not
                // that it is connected, so each network's connected state is checked as well.
                if ((activeNetwork != null && activeNetwork.isConnected()) || (mobileNetwork != null && mobileNetwork.isConnected())) {
                    logger.debug("connected to internet");
                    onInternetReconnected();
                }
            }
        }
    };


	/**
	 * The launch gate read by startActivity and the helpers. It is true between onStart and
	 * onStop, and a forceAllow call also sets it to true until the next onStop.
	 */
	protected boolean isActivityStarted = false;
    /**
     * When false, startActivityForResult launches even while the activity is stopped. Each
     * successful launch sets it back to true, so the bypass covers one launch only.
     */
    protected boolean isActivityResultAllowed = true;

    /**
     * The API client reconnect is requested before InternetConnectedEvent is posted, so it is
     * already under way when subscribers react.
     */
    protected void onInternetReconnected() {
        ViaRiderApplication.getInstance().connectApiClient();
        ViaRiderApplication.getInstance().getEventBus().post(new InternetConnectedEvent());
    }
    /**
     * The city is saved through the view model together with the current riderStatus field.
     */
    public void setCityInfo(CityInfo cityInfo){
        cityViewModel.saveCity(cityInfo, riderStatus);
    }
    protected void onProfileLoaded(@Nullable RiderProfile profile) {
        profileUseCase.trackProfile(this, profile);
    }

    /**
     * Uses the error_server string when the throwable is null or its message is empty. For
     * AccountInactiveError, the positive button runs the caller's listener if there is one and
     * then opens the support center, while Cancel runs only the listener. Any other error gets a
     * one-button dialog.
     */
    public ActivityDialog showErrorDialog(Throwable ex, DialogInterface.OnClickListener onClickListener) {
        ActivityDialog activityDialog = null;
        String erroMessage = (ex == null || TextUtils.isEmpty(ex.getMessage())) ? getString(via.rider.infra.R.string.error_server) : ex.getMessage();

        logger.warning("showErrorDialog: message = " + erroMessage);

        if(ex instanceof AccountInactiveError){
            activityDialog = DialogUtils.showTwoButtonDialog(this,
                    erroMessage,
                    getString(R.string.contact_via),
                    (dialog, which) -> {
                        if(onClickListener!=null){
                            onClickListener.onClick(dialog, which);
                        }

                        //open support center with inactive_account_error as argument
                        Intent intent = SupportCenterActivity.createIntent(this, "inactive_account_error");
                        startActivity(intent);
                    },
                    getString(R.string.cancel),
                    onClickListener,
                    false);
        }else {
            activityDialog = DialogUtils.showOneButtonDialog(this, erroMessage, onClickListener);
        }
        return activityDialog;
    }

    /**
     * The same as showErrorDialog: shows the error's message with one OK button (two for an
     * inactive account).
     */
    public ActivityDialog showApiError(Throwable ex, DialogInterface.OnClickListener onClickListener) {
        return showErrorDialog(ex, onClickListener);
    }

    @Override
    public void onGoogleApiConnectionFailed(ConnectionResult connectionResult) {
        logger.debug("GoogleApiClient: onApiClientConnectionFailed(" + connectionResult + ")");
    }

    @Override
    public void onGoogleApiConnected(Bundle bundle) {
        logger.debug("GoogleApiClient: onApiClientConnected(" + bundle + ")");
    }

    /**
     * Called by locationReceiver when a provider change leaves location enabled; it does nothing
     * unless a subclass overrides it.
     */
    public void onLocationServicesEnabled() {
    }

    /**
     * Called by locationReceiver when a provider change leaves location disabled; it does nothing
     * unless a subclass overrides it.
     */
    public void onLocationServicesDisabled() {
    }

    /**
     * Registered only while resumed. It reads the current state from isLocationEnabled rather than
     * from the intent, so it reports where location now stands and not which provider changed.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                if (isLocationEnabled()) {
                    ViaRiderActivity.this.onLocationServicesEnabled();
                } else {
                    ViaRiderActivity.this.onLocationServicesDisabled();
                }
            }
        }
    };

    protected boolean isLocationEnabled(){
        return LocationUtils.isLocationServicesEnabled(this);
    }

    /**
     * forceAllow sets isActivityStarted to true and leaves it there until onStop, so later gated
     * launches also pass, not just this one. Otherwise nothing starts while the activity is
     * stopped, and the transition override runs only when a launch was attempted.
     */
    protected void startActivityIfAllowed(Intent intent, @AnimRes int startEnterAnim, @AnimRes int startExitAnim, boolean forceAllow) {
        if (forceAllow){
            isActivityStarted = true;
        }
        if (isActivityStarted) {
            startActivity(intent);
            overridePendingTransition(startEnterAnim, startExitAnim);
        }
    }

    /**
     * Finishes without the transition applied by {@link #finish()}.
     */

    public void finishActivity(){
        super.finish();
    }

    public void startActivityWithSlide(Intent intent) {
        startActivitySlideIf(intent, false);
    }

    /**
     * @param forceAllow - ignore isActivityStarted if true
     */
    public void startActivitySlideIf(Intent intent, boolean forceAllow) {
        startActivityIfAllowed(intent, R.anim.start_activity_slide_enter, R.anim.start_activity_slide_exit, forceAllow);
    }

    /**
     * This method does not check isActivityStarted itself; the overridden startActivityForResult
     * does. forceAllow sets the flag first so that check passes.
     */
    public void startActivityForResultIfAllowed(Intent intent, int requestCode, boolean forceAllow) {
        if (forceAllow){
            isActivityStarted = true;
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * While the activity is stopped, both the launch and the transition are skipped here, before
     * the isActivityResultAllowed bypass in startActivityForResult is consulted.
     */
    protected void startActivityForResultWithAnim(Intent intent, int requestCode, @AnimRes int startEnterAnim, @AnimRes int startExitAnim) {
        if (isActivityStarted) {
            startActivityForResult(intent, requestCode);
            overridePendingTransition(startEnterAnim, startExitAnim);
        }
    }

    public void startActivityForResultSlide(Intent intent, int requestCode) {
        startActivityForResultWithAnim(intent, requestCode, R.anim.start_activity_slide_enter, R.anim.start_activity_slide_exit);
    }

    /**
     * Returns Long.MIN_VALUE, not null, when no city is stored. requestCity sends that value in
     * GetCityRequest and passes it on as the old city id.
     */
    @Nullable
    public Long getCityId() {
        CityInfo cityInfo = getCityInfo();
        if (cityInfo != null) {
            return cityInfo.getCityId();
        }
        return Long.MIN_VALUE;
    }

    public CityInfo getCityInfo() {
        return cityInfoRepository.getCityInfo();
    }

    /**
     * Uses the cache, the default timeout and no retry policy.
     */
    protected void requestCityWithDefaults(CityResultCallback cityResultCallback, @Nullable RequestFailureInvestigation investigation) {
        requestCityAsync(cityResultCallback, investigation, false, RiderFrontendConsts.DEFAULT_TIMEOUT_IN_MILLIS, null);
    }

    /**
     * The same as requestCityWithDefaults: the city lookup (which also syncs the city's
     * configuration) runs first, and the callback then asks for the account.
     */
    protected void requestAccountOnConnect(CityResultCallback cityResultCallback, @Nullable RequestFailureInvestigation investigation) {
        requestCityWithDefaults(cityResultCallback, investigation);
    }

    /**
     * The location is requested first, and the city request is built only inside that callback.
     * Nothing is sent until the location provider answers.
     */
    protected void requestCityAsync(CityResultCallback cityResultCallback, @Nullable RequestFailureInvestigation investigation, boolean ignoreCacheAndRequestFromServer,
                                    long timeoutInMillis, @Nullable RetryPolicy retryPolicy) {
        LocationProvider.getInstance().requestViaLatLng(location -> onLocationForCityRequest(
                cityResultCallback, investigation,ignoreCacheAndRequestFromServer,timeoutInMillis, retryPolicy, location));
    }

    private void onLocationForCityRequest(CityResultCallback cityResultCallback, RequestFailureInvestigation investigation, boolean ignoreCacheAndRequestFromServer,
                                          long timeoutInMillis, RetryPolicy retryPolicy, ViaLatLng location) {
        requestCityForLocation(location, cityResultCallback, investigation, ignoreCacheAndRequestFromServer, timeoutInMillis, retryPolicy);
    }

    protected void requestCityForLocation(ViaLatLng viaLatLng, CityResultCallback cityResultCallback, @Nullable RequestFailureInvestigation investigation, boolean ignoreCacheAndRequestFromServer,
                                          long timeoutInMillis, @Nullable RetryPolicy retryPolicy) {

        // A null location falls back to the coordinates of the defaultLocation feature flag, so
        // the request always carries a position.
        ViaLatLng currentLocation = viaLatLng == null ? new ViaLatLng(FeatureFlags.defaultLocation.getValue().getLatitude(),
                FeatureFlags.defaultLocation.getValue().getLongitude()) : viaLatLng;

        // When offline, the callback is told false at once and no request is made; a null callback
        // is allowed.
        if (ConnectivityUtils.isConnected(this)) {
            requestCity(currentLocation, cityResultCallback, investigation, ignoreCacheAndRequestFromServer, timeoutInMillis, retryPolicy);
        } else {
            logger.warning("ViaRiderActivity.getCity.onErrorResponse: no internet");
            if (cityResultCallback != null) {
                cityResultCallback.onCityResult(false);
            }
        }
    }

    private void requestCity(ViaLatLng currentLocation, CityResultCallback cityResultCallback, @Nullable RequestFailureInvestigation investigation, boolean ignoreCacheAndRequestFromServer,
                             long timeoutInMillis, @Nullable RetryPolicy retryPolicy) {
        // The city id is read before sending, so the id stored when the request left is the one
        // onCityLoaded later passes to the synchronizer as the old city.
        Long cityId = getCityId();
        // Absent credentials are sent as null, without the missing-credentials handling that
        // getWhoAmIOrNull runs.
        GetCityRequest request = new GetCityRequest(currentLocation, cityId, getClientInfo(), credentialsRepository.getCredentials().orElse(null),
                timeoutInMillis,
                response -> onCityLoaded(cityResultCallback, cityId, ignoreCacheAndRequestFromServer, currentLocation, retryPolicy, response),
                error -> onCityError(cityResultCallback, error));
        request.setFailureInvestigation(investigation);
        request.send();
    }

    private void onCityLoaded(@Nullable CityResultCallback cityResultCallback,
                              @Nullable Long oldCityId,
                              boolean ignoreCacheAndRequestFromServer,
                              ViaLatLng currentLocation,
                              @Nullable RetryPolicy retryPolicy, GetCityResponse response) {
        // The city is saved and the callback told true even when the response carries no city
        // info. Configuration sync starts only for a non-null city: for example, a stored city 5
        // and a response city 7 give a sync call with old id 5 and new id 7.
        CityInfo cityInfo = response.getCityInfo();
        setCityInfo(cityInfo);
        if (cityResultCallback != null) {
            cityResultCallback.onCityResult(true);
        }
        if (cityInfo != null) {
            // getWhoAmI(false) returns null without the missing-credentials handling when there is
            // no session. The new CityResponseListener sends each configuration result back to
            // this activity.
            CityConfigSynchronizer.syncCityConfiguration(getWhoAmI(false), getClientInfo(), oldCityId, cityInfo.getCityId(), new CityResponseListener(this), localRiderConfigurationRepository.isMenuExists(),
                    ignoreCacheAndRequestFromServer, currentLocation, retryPolicy);
        }
    }

    private void onCityError(@Nullable CityResultCallback cityResultCallback, APIError error) {
        logger.warning("ViaRiderActivity.getCity.onErrorResponse: " + error.getMessage());
        // Auth errors go to AuthErrorHelper, and the callback is not invoked for them; every other
        // error reports false.
        if (error instanceof AuthError) {
            AuthErrorHelper.handleAuthError(this, (AuthError) error);
        } else {
            if (cityResultCallback != null) {
                cityResultCallback.onCityResult(false);
            }
        }
    }

    /**
     * @return new instance of {@link ClientInfo}
     */
    public ClientInfo getClientInfo() {
        return new ClientInfoProvider(getBaseContext()).createClientInfo();
    }

    /**
     * A missing session runs AppDataUtils.handleMissingCredentials before null is returned, which
     * getWhoAmI(false) does not do.
     */
    public WhoAmI getWhoAmIOrNull() {
        Optional<WhoAmI> credentials = credentialsRepository.getCredentials();
        if (!credentials.isPresent()) {
            AppDataUtils.handleMissingCredentials(this);
            return null;
        }
        return credentials.get();
    }

    /**
     * The stored session sent with account requests; the same as getWhoAmIOrNull().
     */
    public WhoAmI getToken() {
        return getWhoAmIOrNull();
    }

    /**
     * The same as getWhoAmIOrNull().
     */
    public WhoAmI getWhoAmI() {
        return getWhoAmIOrNull();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if(ViaRiderApplication.getInstance().isLokaliseEnabled()) {
            // Lokalise wraps the base context to serve its translations
            super.attachBaseContext(LokaliseContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * The flag only decides whether the missing-credentials handler runs; with no session, the
     * result is null either way.
     */
    public WhoAmI getWhoAmI(boolean handleNoUserSessionScenario) {
        Optional<WhoAmI> credentials = credentialsRepository.getCredentials();
        if (credentials.isPresent()){
            return credentials.get();
        } else if (handleNoUserSessionScenario){
            AppDataUtils.handleMissingCredentials(this);
        }
        return null;
    }

    /**
     * Requires a profile whose name and contact are present, since both are dereferenced directly.
     * The full name and email become the identifiers of an anonymous Zendesk identity.
     */
    protected void setZendeskIdentity(RiderProfile riderProfile){
        AnonymousIdentity identity =  new AnonymousIdentity.Builder()
                .withNameIdentifier(riderProfile.getName().getFullName())
                .withEmailIdentifier(riderProfile.getContact().getEmail())
                .build();
        Zendesk.INSTANCE.setIdentity(identity);
    }

    /**
     * The view models are scoped to this activity, so the same instances survive configuration
     * changes. They must exist before onResume, onActivityResult or setCityInfo use them, which
     * calling this from onCreate ensures.
     */
    private void initViewModels() {
        viewModelProvider = new ViewModelProvider(this);
        inAppUpdateViewModel = viewModelProvider.get(InAppUpdateViewModel.class);
        cityViewModel = viewModelProvider.get(CityViewModel.class);
    }

    /**
     * Starts from getCurrentLocation, or 0,0 when none is known. The MapActivity extras win only
     * when both latitude and longitude are present, with the known values as getDoubleExtra
     * defaults. For example, extras 32.1 and 34.8 give (32.1, 34.8); with only the latitude extra,
     * the known location is used.
     */
    protected LatLng getMapStartLocation() {
        ViaLatLng lastKnownLocation = getCurrentLocation();
        double lat = lastKnownLocation !=null? lastKnownLocation.getLat() : 0;
        double lng = lastKnownLocation !=null? lastKnownLocation.getLng() : 0;
        logger.debug("CHECK_CURRENT_LOCATION, getCurrentLocationForMapStart(), lastKnown: " + lat + ", " + lng);
        if (getIntent().hasExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT")
                && getIntent().hasExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG")) {
            logger.debug("CHECK_CURRENT_LOCATION, return Extra current location: " + getIntent().getDoubleExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT",lat) + ", " + getIntent().getDoubleExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG",lng));
            return new LatLng(getIntent().getDoubleExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT",lat),getIntent().getDoubleExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG",lng));
        }
        return new LatLng(lat, lng);
    }

    /**
     * Static and built only from the global LocationProvider and CityManagerProvider, so it needs
     * no activity instance.
     */
    public static ViaLatLng getCurrentLocation(){
        return GeoUtils.getCurrentLocation(LocationProvider.getInstance(), CityManagerProvider.get());
    }



    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a cancelled update flow is reported to the view model. Other non-OK results are
        // just logged, and RESULT_OK needs nothing here.
        super.onActivityResult(requestCode, resultCode, data);

        // 2020 is the request code of the in-app update flow
        if (requestCode == 2020) {
            if (resultCode != RESULT_OK) {
                logger.debug("in app update is failed/cancelled");
                if (resultCode == RESULT_CANCELED) {
                    inAppUpdateViewModel.onUpdateResult("cancel");
                }
            }
        }
    }

    /**
     * Returns the field itself, so every caller shares and changes the same queue.
     */
    public Queue<ActivityDialog> getPendingDialogs(){
        return pendingDialogs;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both steps run before any subclass code that follows its super.onCreate call.
        ViaRiderActivityKTKt.listenToDialogManager(this);
        initViewModels();
    }

    /**
     * Used by finish for the closing transition, paired with getExitAnimRes; a subclass can
     * override both to change it.
     */
    protected int getEnterAnimRes(){
        return R.anim.finish_activity_slide_enter;
    }

    protected int getExitAnimRes(){
        return R.anim.finish_activity_slide_exit;
    }

    @Override
    protected void onDestroy() {
        // The kiosk manager is told before the superclass tears the activity down.
        KioskInactivityManager.getInstance().onActivityDestroyed(ViaRiderActivity.this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including calls from subclasses, applies these animations; finishActivity
        // calls super.finish directly and skips them.
        overridePendingTransition(getEnterAnimRes(), getExitAnimRes());
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        logger.warning("onLowMemory()");
    }

    public LocalFeatureToggleRepository getLocalFeatureToggleRepository(){
        return localFeatureToggleRepository;
    }

    @Override
    protected void onPause() {
        // The flag is cleared only when the setting is on, mirroring onResume, which adds it only
        // then.
        if (SettingsManager.getInstance(this).isKeepScreenOn()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        KioskInactivityManager.getInstance().onActivityPaused(ViaRiderActivity.this);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it on each receiver lets the second unregister and super.onPause
        // still run.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException ex) {
            logger.warning("receiver already unregistered");
        }

        try {
            unregisterReceiver(locationReceiver);
        } catch (IllegalArgumentException ex) {
            logger.warning("receiver already unregistered");
        }

        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();

        if (SettingsManager.getInstance(this).isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        KioskInactivityManager.getInstance().onActivityResumed(ViaRiderActivity.this);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of these receivers, while
        // system broadcasts such as these still arrive.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION), Context.RECEIVER_NOT_EXPORTED);
        // An update check runs on every resume. When the view model reports an update,
        // startImmediateUpdate launches the Play flow with the request code that onActivityResult
        // checks.
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        inAppUpdateViewModel.checkForUpdate(appUpdateManager, new AppUpdateListener() {
            @Override
            public void onUpdateAvailable(AppUpdateInfo info, int updateType) {
                ViaRiderActivity.this.startImmediateUpdate(appUpdateManager, info, updateType);
            }

            @Override
            public void onUpdateUnavailable() {

            }
        });

        updateLeanplumPauseState();
    }

    /**
     * Does nothing when the Leanplum flag is off. Splash and deeplinking screens pause the action
     * queue; any other screen unpauses it and triggers delayed messages.
     */
    private void updateLeanplumPauseState() {
        if (FeatureFlags.leanplum.isEnabled()){
            if (!(this instanceof SplashActivityKt) && !(this instanceof DeeplinkingActivity)){
                LeanplumActions.setQueuePaused(false);
                LeanplumActions.triggerDelayedMessages();
            } else {
                LeanplumActions.setQueuePaused(true);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens the launch gate read by startActivity and its helpers.
        isActivityStarted = true;
    }

    @Override
    protected void onStop() {
        // Dialogs are dismissed and the gate is closed before super.onStop, so launches are
        // refused from this point.
        DialogUtils.dismissAll(this);
        isActivityStarted = false;
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Each user interaction is reported to the kiosk inactivity manager.
        KioskInactivityManager.getInstance().onUserInteraction();
    }

    /**
     * Only UnsupportedAppVersion is handled, with no dialog listener; any other throwable is
     * rethrown to the caller.
     */
    public void handleError(Throwable throwable, AccessFromScreenEnum accessFromScreenEnum) throws Throwable {
        handleUnsupportedAppVersion(throwable, accessFromScreenEnum, null);
    }

    public void handleUnsupportedAppVersion(Throwable throwable, AccessFromScreenEnum accessFromScreen,
                                            @Nullable DialogInterface.OnClickListener dialogListener) throws Throwable {
        // UnsupportedAppVersion error starts the update flow instead of showing the error
        if (throwable instanceof UnsupportedAppVersion) {
            logger.debug("UnsupportedAppVersion error, accessFrom " + accessFromScreen.getValue());

            final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(ViaRiderActivity.this);
            final Throwable exception = throwable;

            inAppUpdateViewModel.handleUnsupportedVersion(appUpdateManager, accessFromScreen, dialogListener, new AppUpdateListener() {
                @Override
                public void onUpdateAvailable(AppUpdateInfo info, int updateType) {
                    ViaRiderActivity.this.startImmediateUpdate(appUpdateManager, info, updateType);
                }

                @Override
                public void onUpdateUnavailable() {
                    // When Play reports no update, falls back to a dialog that shows the error's
                    // message and whose confirm button opens the store.
                    ViaRiderActivity.this.showUpdateErrorDialog(exception, accessFromScreen, dialogListener);
                }
            });

            return;
        } else {
            throw throwable; // throw other errors for further handling
        }
    }

    private void showUpdateErrorDialog(Throwable throwable, AccessFromScreenEnum accessFromScreen,
                                       @Nullable DialogInterface.OnClickListener dialogListener) {
        final Throwable exception = throwable;

        // The screen is recorded and the dialog is tracked as shown before it is displayed.
        inAppUpdateViewModel.setAccessFrom(accessFromScreen);
        inAppUpdateViewModel.trackUpdateDialogShown();
        DialogUtils.showTwoButtonDialog(this,
                exception.getMessage(),
                getString(R.string.update),
                (d, w) -> handleUpdateConfirm(dialogListener, d, w),
                getString(R.string.cancel), (d, w) -> handleUpdateDismiss(dialogListener, d, w), false);
    }

    /**
     * Reports the click through the view model with the caller's listener, then opens the store
     * page.
     */
    private void handleUpdateConfirm(@Nullable DialogInterface.OnClickListener listener,
                                     DialogInterface d, int w) {
        inAppUpdateViewModel.onUpdateClicked(listener);

        ExternalLinkUtils.openStore(this);
    }

    /**
     * Only reports the cancel through the view model together with the caller's listener.
     */
    private void handleUpdateDismiss(@Nullable DialogInterface.OnClickListener listener,
                                     DialogInterface d, int w) {
        inAppUpdateViewModel.onCancelClicked(listener);
    }

    private void startImmediateUpdate(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo, int updateType) {
        try {
            // 2020 is the request code checked in onActivityResult
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    updateType,
                    ViaRiderActivity.this,
                    2020);
        } catch (IntentSender.SendIntentException exception) {
            // A failed launch is only logged, and no result reaches onActivityResult in that case.
            logger.warning("IMMEDIATE update SendIntentException: " + exception);
        }
    }

    /**
     * @return true if the Activity was started with the EXTRA_STARTED_IN_RIDE extra set to true
     */
    public boolean isStartedInRide() {
        // A missing extra counts as false.
        return getIntent().getBooleanExtra("via.rider.activities.ViaRiderActivity.EXTRA_STARTED_IN_RIDE", false);
    }
    @Override
    public void setContentView(int layoutResId) {
        // Runs after the superclass has set the layout, so ContentViewUtils works on the new view
        // hierarchy.
        super.setContentView(layoutResId);
        ContentViewUtils.applyToActivity(this);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch, including those made through the helpers, is dropped without notice while
        // the activity is stopped.
        if (isActivityStarted) {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Launches when started, or when isActivityResultAllowed has been cleared to allow one
        // launch while stopped. The flag returns to true only after a successful launch, and a
        // missing target activity is logged instead of crashing.
        if (isActivityStarted || !isActivityResultAllowed) {
            try {
                super.startActivityForResult(intent, requestCode);
                isActivityResultAllowed = true;
            } catch (ActivityNotFoundException e) {
                logger.warning("Can find activity to start", e);
            }
        }
    }

    /**
     * Casts the success payload to GetAccountResponse, so a payload of another type throws
     * ClassCastException. It returns Unit to fit the Kotlin function type.
     */
    private static Unit handleAccountResponse(ResponseListener listener, NetworkResult.Success success) {
        listener.onResponse((GetAccountResponse) success.getResponse());
        return Unit.INSTANCE;
    }

    private static Unit handleAccountError(ErrorListener listener, NetworkResult.Failure fail) {
        // Only API errors reach the listener; other failures produce no callback.
        if (ErrorUtils.isApiError(fail.getException())) {
            listener.onErrorResponse((APIError) fail.getException());
        }
        return Unit.INSTANCE;
    }

    /**
     * A session is valid only with a non-empty auth token, an account type and a non-zero id. For
     * example, a token with id 0 is still invalid.
     */
    protected boolean isValidSession(WhoAmI me) {
        return (me != null &&
                !TextUtils.isEmpty(me.getAuthToken()) &&
                me.getAccountType() != null &&
                me.getId() != 0);
    }

    /**
     * Calls the account manager with true as its first argument and null for the next three, and
     * adapts its success and failure results to the listener callbacks.
     */
    public void requestAccount(boolean local, ResponseListener<GetAccountResponse> responseListener, ErrorListener errorListener, RequestFailureInvestigation investigation) {
        accountDataManager.fetchAccount(true, null, null, null, investigation, (result) -> handleAccountResponse(responseListener, result),
                (failure) -> handleAccountError(errorListener, failure));
    }

    public Long getLastRideId() {
        return rideDetailsRepository.getLastKnownRideId();
    }

    protected static void setStoredBitmap(Bitmap smallIcon) {
        /**
         * Store bitmap locally
         */
        storedBitmap = smallIcon;
    }

    public static void setStoredInteger(Integer integer) {
        /**
         * Store Integer locally
         */
        storedInteger = integer;
    }

    /**
     * Races the location request against a timeout timer that ticks every 500 ms, with the shared
     * CompletionFlags deciding which one reports. If the timer ends first it delivers null and
     * cancels, so a late location is ignored; if the location comes first it marks the request
     * finished, so onFinish stays silent.
     */
    protected void requestAsyncLocation(@NonNull final LocationListener listener, long timeout) {
        final LocationProvider.CompletionFlags completion = new LocationProvider.CompletionFlags();
        new CountDownTimer(timeout, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                logger.debug("Async location: timer tick. until finished: " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                logger.debug("Async location: timer finished");
                if (!completion.isFinished()) {
                    listener.onLocationResult(null);
                    completion.cancel();
                }
            }
        }.start();

        LocationProvider.getInstance().requestLatLng(location -> notifyLocationOnce(completion, listener, location));
    }
    /**
     * Called by the location callback; it delivers nothing once the timer has cancelled.
     */
    private static void notifyLocationOnce(LocationProvider.CompletionFlags completion, LocationListener listener,   LatLng location) {
        if (!completion.isCancelled()) {
            listener.onLocationResult(location);
            completion.finish();
        }
    }

    public void refreshRiderConfig() {
        // Bypasses the cache and passes no callback, so only this activity's own handlers run.
        loadRiderConfig(null, true);
    }

    public void loadRiderConfig(RiderConfigurationCallback callback, boolean ignoreCache){
        riderConfigRepository.fetchRiderConfiguration(response -> handleRiderConfigResponse(callback, response), requestError ->
                handleRiderConfigError(callback, requestError), ignoreCache);
    }

    /**
     * Saves locally through onConfigurationResponse first, then tells the caller, then updates the
     * RiderConfigManager singleton. A subclass that overrides onConfigurationResponse keeps the
     * local save only if it calls super.
     */
    private void handleRiderConfigResponse(RiderConfigurationCallback callback, GetRiderConfigurationResponse response) {
        onConfigurationResponse(response);
        if(callback != null){
            callback.onConfigurationResponse(response);
        }
        RiderConfigManager.getInstance().setRiderConfiguration(response);
    }

    /**
     * The caller's callback is told before this activity's own error handling runs.
     */
    private void handleRiderConfigError(RiderConfigurationCallback callback, APIError requestError) {
        if(callback != null){
            callback.onConfigurationError(requestError);
        }

        onConfigurationError(requestError);
        if (requestError.isFinishedRetries()) {
            localRiderConfigurationRepository.onAllRetriesFailed();
        }
    }

    public LocalRiderConfigurationRepository getLocalRiderConfigurationRepository(){
        return localRiderConfigurationRepository;
    }

    @Override
    public void onConfigurationResponse(GetRiderConfigurationResponse response) {
        localRiderConfigurationRepository.save(response);
    }

    /**
     * Auth errors go to AuthErrorHelper. Other errors mark the local configuration as failed only
     * once retries are exhausted; earlier attempts are just logged.
     */
    @Override
    public void onConfigurationError(APIError requestError) {
        logger.warning("getRiderConfiguration onErrorResponse: " + requestError.getMessage());
        if (requestError instanceof AuthError) {
            AuthErrorHelper.handleAuthError(this, (AuthError) requestError);
        } else if (requestError.isFinishedRetries()) {
            localRiderConfigurationRepository.onAllRetriesFailed();
        }
    }

    /**
     * With free rides off, the promo code is null. With them on, the empty string is used when the
     * promo code cannot be resolved.
     */
    protected void openSpreadTheLove() {
        boolean freeRidesEnabled = localRiderConfigurationRepository.isFreeRidesEnabled();
        String promoCode = freeRidesEnabled ? ObjectUtils.resolve(this::getPromoCode).orElse("") : null;
        startActivityWithSlide(SpreadTheLoveActivity.createIntent(this, promoCode, freeRidesEnabled));
    }

    private String getPromoCode() {
        return shareConfigurationRepository.getSharingResponse().getPromoCode();
    }

    /**
     * Falls back to email_password when the configured sign-up type cannot be resolved.
     */
    protected String getDefaultSignUpType() {
        return ObjectUtils.resolveOrElse(ViaRiderActivity::getSignUpType, "email_password");
    }

    /**
     * Gives otp only when the configured type equals otp; an unresolved configuration counts as
     * false and gives email_password.
     */
    protected String getSignUpTypeOrDefault() {
        return ObjectUtils.resolveOrElse(ViaRiderActivity::isOtpSignUp, Boolean.FALSE) ?
                "otp" : "email_password";
    }

    private static String getSignUpType() {
        return LocalRiderConfigurationRepositoryEntrypoint.get().getSignUpConfigurations().getSignUpType();
    }

    private static Boolean isOtpSignUp() {
        return LocalRiderConfigurationRepositoryEntrypoint.get().getSignUpConfigurations().getSignUpType()
                .equals("otp");
    }
}
