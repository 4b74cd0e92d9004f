/*
 * Base splash activity that shows a splash fragment, gathers launch state from the intent and
 * repositories, and then routes either to onboarding and sign-up or to the map screen. onCreate
 * records several flags: login requested, after-login, logout, deeplinks and a pending rider
 * message. It then adds SplashFragment, starts the minimum-delay timer, and either requests
 * location permission or calls the abstract continueAfterSplash hook directly. Subclasses pick the
 * next step in that hook; the exits this class offers include routeAfterSplash and
 * startLoginSignUpActivity for the login side and openMapActivity for the map side.
 * startLoginSignUpActivity and startActivityWhenReady both wait until 500 ms (1000 ms with
 * useLongDelay) have passed since startTimestamp, posting to a Handler when time remains.
 */
package via.rider.features.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Location;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.disposables.Disposable;
import kotlin.jvm.functions.Function0;
import me.leolin.shortcutbadger.ShortcutBadger;
import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BasePaymentActivity;
import via.rider.activities.SignUpActivity;
import via.rider.activities.ViaRiderActivity;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.logs.accessibility.AccessibilityEnabledAnalyticsLog;
import via.rider.analytics.logs.app.AppLaunchAnalyticsLog;
import via.rider.analytics.logs.authentication.AuthenticationLog;
import via.rider.analytics.logs.authentication.LoginScreenImpressionAnalyticsLog;
import via.rider.activities.AuthErrorHelper;
import via.rider.configurations.TemplatesConfigs;
import via.rider.features.settings.SettingsClickHandler;
import via.rider.features.splash.usecase.SubServiceFlowType;
import via.rider.fragments.OnboardingFragment;
import via.rider.fragments.SplashFragment;
import via.rider.fragments.SplashHelper;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.ride.RideInfo;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.response.GetRiderConfigurationResponse;
import via.rider.frontend.response.HeartBeatResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.Optional;
import via.rider.managers.FeatureFlags;
import via.rider.managers.SettingsManager;
import via.rider.model.MParticleLoginType;
import via.rider.model.ProfileDeeplink;
import via.rider.model.ProposalDeeplink;
import via.rider.model.RiderStatus;
import via.rider.repository.AuthErrorRepositoryEntryPoint;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.sdk.bridges.RadarBridge;
import via.rider.util.ClientInfoProvider;
import via.rider.util.BadgeUtils;
import via.rider.util.DialogUtils;
import via.rider.util.ExternalLinkUtils;
import via.rider.util.GeoUtils;
import via.rider.util.LocationProvider;
import via.rider.util.PermissionsHelper;

@Deprecated
@SuppressLint("CustomSplashScreen")
public abstract class SplashRoutingActivity extends BasePaymentActivity {
    protected static final ViaLogger logger = ViaLogger.getLogger(SplashRoutingActivity.class);

    /**
     * Disposables that onDestroy tears down through disposeSubscriptions; the list is created in
     * onCreate, so it is null before that and the dispose step checks for it.
     */
    private List<Disposable> subscriptions;
    /**
     * Pending message taken from loginEmailRepository in onCreate and removed there; it is
     * forwarded to the map screen as an extra when non-empty.
     */
    private String messageToRider;
    private PermissionsHelper permissionHelper = new PermissionsHelper();
    /**
     * Set from the is_login extra and also by startLoginSignUpActivity. Once true it blocks a
     * second login routing, skips the permission request, suppresses the auto-login analytics
     * event in openMapActivity and makes onGoogleApiConnectionFailed return early; the kiosk
     * settings callback also reads it.
     */
    protected boolean loginRequested = false;
    /**
     * Selects the 1000 ms instead of the 500 ms minimum splash delay in getLoginDelayMillis.
     */
    private boolean useLongDelay;
    /**
     * Fragment shown in fragment_container; it starts as the SplashFragment and becomes
     * educationFragment once goToEducationalScreen runs, after which the splash-only checks in
     * routeAfterSplash and stopSplashFragment no longer pass.
     */
    private Fragment currentFragment;
    /**
     * Created eagerly so the same instance can be given shared-element transitions before it
     * replaces the splash fragment.
     */
    private OnboardingFragment educationFragment = new OnboardingFragment();
    /**
     * Profile deeplink read from the launch intent; when set, routeAfterSplash opens sign-up with
     * it and then clears it, so it is passed on only once.
     */
    private ProfileDeeplink profileDeeplink;
    /**
     * Ride data that subclasses may set; openMapActivity uses it to compute a starting location
     * and then resets it to null.
     */
    protected RideInfo rideInfo = null;
    /**
     * True when the intent marks this launch as following a login; it disables the permission
     * request and the auto-login analytics event.
     */
    private boolean afterLogin = false;
    /**
     * Latched from mainActionsRepository.isLogout() in onCreate and exposed through isLoggedOut;
     * goToEducationalScreen clears the repository flag but not this field.
     */
    private boolean loggedOut;
    protected HeartBeatResponse heartBeatResponse;
    /**
     * Wall-clock millis at which the minimum splash wait started; both delay checks subtract it
     * from the current time to get the elapsed wait.
     */
    private long startTimestamp;
    /**
     * Optional ride status that openMapActivity forwards, as a string, alongside the rider status.
     */
    protected RideStatus rideStatus;

    protected UserHelpInfoRepository userHelpInfoRepository;

    /**
     * Subclass hook for the next step once the splash is shown and any location permission request
     * has finished. It is called from onCreate, after the auto-deeplink activity result, and from
     * onNewIntent when the get-city flag is present.
     */
    protected abstract void continueAfterSplash();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any setup in the base activity.
        via.rider.util.SplashHelper.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_activity);
        // The kiosk settings handler on the logo gets a callback that reads loginRequested when it
        // is invoked, not the value it has at this point.
        new SettingsClickHandler().setupSettingsKiosk(this, findViewById(R.id.about_logo), new Function0<Boolean>(){
            @Override public Boolean invoke() {
                return loginRequested;
            }
        });

        logger.debug("1CLICK_STEP2, onCreate() Splash");

        // Lets content draw under the status bar; with the rotating-logo style, llMain then fits
        // system windows so its content is inset.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        final boolean isRotatingLogo = SplashHelper.usesRotatingLogo();
        findViewById(R.id.llMain).setFitsSystemWindows(isRotatingLogo);
        subscriptions = new ArrayList<>();

        final TemplatesConfigs templatesConfigs = FeatureFlags.getTemplatesConfigs();
        // The status bar colour changes only when a template background start colour is
        // configured: rotating-logo layouts use that colour, the others a transparent colour.
        if (templatesConfigs != null && !TextUtils.isEmpty(templatesConfigs.getCommonConfigs().getBackgroundStartColor())) {
            getWindow().setStatusBarColor(isRotatingLogo ? Color.parseColor(templatesConfigs.getCommonConfigs().getBackgroundStartColor())
            : ContextCompat.getColor(this, R.color.transparent));
        }

        ViaRiderApplication.getInstance().getRiderModel().initialize();
        userHelpInfoRepository = new UserHelpInfoRepository(this);
        logger.debug("INBOX_CHECK_BADGE, Hide for starters, HomeActivity");

        // Resets the launcher icon badge count to zero at startup.
        ShortcutBadger.applyCount(ViaRiderApplication.getInstance(), 0);
        // Defaults to false when the extra is absent.
        loginRequested = getIntent().getBooleanExtra("is_login", false);
        logger.debug("create login: " + loginRequested);
        if (mainActionsRepository.isLogout()) {
            loggedOut = true;
        }

        // A stored auth error is shown in a dialog; dismissing it clears the error from the
        // repository, so it is not shown again on the next launch.
        final AuthError authError = AuthErrorRepositoryEntryPoint.getAuthErrorRepository().getAuthError();
        if (authError != null) {
            AuthErrorHelper.showAuthErrorDialog(this, authError, (dialog, which) -> {
                AuthErrorRepositoryEntryPoint.getAuthErrorRepository().setAuthError(null);
            });
        }

        // The extra is removed after reading, so later reads of this intent no longer see the
        // deeplink.
        if (getIntent().hasExtra("profile_deeplink_extra")) {
            profileDeeplink = getIntent().getParcelableExtra("profile_deeplink_extra");
            getIntent().removeExtra("profile_deeplink_extra");
        } else {
            profileDeeplink = null;
        }

        // Login state here means stored credentials exist; it feeds the launch analytics and gates
        // the proposal-deeplink alert below.
        final boolean isUserLoggedIn = credentialsRepository.getCredentials().isPresent();
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(new AppLaunchAnalyticsLog(isUserLoggedIn, getIntent()));
        if (AccessibilityUtils.isVoiceOverEnabled())
            AnalyticsTracker.fromContext(this).trackAnalyticsLog(new AccessibilityEnabledAnalyticsLog());

        // The message is consumed: it is removed from the repository and kept in messageToRider
        // for the map intent.
        final String message = loginEmailRepository.getMessage();
        if (!TextUtils.isEmpty(message)) {
            loginEmailRepository.removeMessage();
            messageToRider = message;
        }

        if (getIntent().hasExtra("via.rider.features.splash.SplashActivity.IS_AFTER_LOGIN_EXTRA")) {
            afterLogin = getIntent().getBooleanExtra("via.rider.features.splash.SplashActivity.IS_AFTER_LOGIN_EXTRA", false);
        }

        //add splash fragment
        if (findViewById(R.id.fragment_container) != null) {
            // After a recreation with saved state, the fragment manager has already restored the
            // fragment. This return also skips everything below: the timer reset, routing, the
            // permission request and continueAfterSplash.
            if (savedInstanceState != null) {
                return;
            }
            if(!isFinishing()) {
                currentFragment = new SplashFragment();
                // commitAllowingStateLoss followed by executePendingTransactions adds the fragment
                // synchronously, so findSplashFragment can find it by tag right away.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, currentFragment, SplashFragment.getFragmentTag()).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
        }

        // A launcher MAIN intent arriving in a task that already has activities below this one
        // finishes the activity instead of running a second splash over them; the rest of onCreate
        // still runs after finish().
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            logger.debug("CHECK_PLAYSTORE, finish activity");
            finish();
        }

        // A proposal deeplink needs a logged-in rider; when there is none, the extra is dropped
        // and an alert about logging in is shown.
        if (getIntent() != null && !isUserLoggedIn) {
            if (getIntent().hasExtra("proposal_deeplink_extra")) {
                getIntent().removeExtra("proposal_deeplink_extra");
                DialogUtils.showAlert(this, getResources().getString(R.string.deeplinking_proposal_login_msg));
            }
        }

        // Reports the device's Android ID through the Radar bridge.
        new RadarBridge(this).sendEvent(ClientInfoProvider.getAndroidId(this));
        // Starts the minimum splash time that startLoginSignUpActivity and startActivityWhenReady
        // wait out.
        resetStartTimestamp();
        // With the is_login extra, routing starts at once without waiting out the minimum delay,
        // and the already-true loginRequested turns later startLoginSignUpActivity calls into
        // no-ops.
        if (loginRequested) {
            routeAfterSplash();
        }

        // Permission is requested only when neither afterLogin nor loginRequested is set. In both
        // branches continueAfterSplash runs; in the first it runs from the permission callback.
        if (shouldRequestPermissions()) {
            requestLocationPermissions(result -> onInitialPermissionResult(result));
        } else {
            continueAfterSplash();
        }
    }

    /**
     * Public so the minimum-delay window can be restarted from outside; both delay checks measure
     * from the time set here.
     */
    public void resetStartTimestamp() {
        logger.debug("resetStartTimestamp()");
        startTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onConfigurationResponse(GetRiderConfigurationResponse response) {
        super.onConfigurationResponse(response);
        // After the base handling, tells the splash fragment whether loading finished: true on a
        // configuration response, false on an error.
        updateSplashFragmentLoading(true);
    }

    @Override
    public void onConfigurationError(APIError error) {
        super.onConfigurationError(error);
        updateSplashFragmentLoading(false);
    }

    /**
     * Does nothing when no splash fragment is attached, for example after onboarding has replaced
     * it.
     */
    protected void updateSplashFragmentLoading(boolean isDone) {
        SplashFragment splashFragment = findSplashFragment();
        if(splashFragment != null) {
            splashFragment.onVisibilityChanged(isDone);
        }
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.home_activity;
    }

    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the auto-deeplink request code is handled here; it repeats the
        // permission-or-continue decision made in onCreate.
        if (requestCode == getResources().getInteger(R.integer.AutoDeeplinkRequestCode)) {
            if (shouldRequestPermissions()) {
                requestLocationPermissions(result -> onAutoDeeplinkPermissionResult(result));
            } else {
                continueAfterSplash();
            }
        }
    }

    /**
     * The permission result is ignored, so the splash continues whether or not location was
     * granted.
     */
    private void onInitialPermissionResult(Object result) {
        continueAfterSplash();
    }

    private void onAutoDeeplinkPermissionResult(Object result) {
        continueAfterSplash();
    }

    /**
     * Request code 2 links this request to the check in onRequestPermissionsResult. The helper's
     * callback passes null on to the caller's callback, so callers never see the grant results.
     */
    private void requestLocationPermissions(ActionCallback callback) {
        logger.debug("HomeActivity : requestPermissions()");
        permissionHelper.requestPermissions(this, 2, (requestCode, permissions, grantResults) -> {
            callback.call(null);
        }, PermissionsHelper.LOCATION_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 2, the one requestLocationPermissions uses, is forwarded to the helper that
        // was given the callback.
        if (requestCode == 2) {
            permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onGoogleApiConnectionFailed(ConnectionResult connectionResult) {
        super.onGoogleApiConnectionFailed(connectionResult);

        logger.warning("onConnectionFailed()");
        // While login routing is in progress, Play services failures are not resolved here.
        if (loginRequested) {
            return;
        }

        // Only resolvable failures launch the resolution flow; a failure to send that intent is
        // logged and otherwise ignored.
        if (connectionResult.hasResolution()) {
            try {
                // The result comes back through onActivityResult, which this class does not handle.
                connectionResult.startResolutionForResult(this, ExternalLinkUtils.PLAY_SERVICES_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                logger.warning("connection failed: " + e);

            }
        }
    }

    /**
     * Picks the login-side destination. A pending profile deeplink goes to sign-up and then
     * onboarding. If the splash fragment is still attached and the rotating-logo style is used, a
     * rider without credentials sees onboarding after the logo animation, while one with
     * credentials goes to startLoginSignUpActivity, which returns at once if loginRequested is
     * already set. Every other case goes straight to onboarding.
     */
    public void routeAfterSplash() {
        if (profileDeeplink != null) {
            showEducationAfterDeeplink();
        } else if (currentFragment != null &&
                currentFragment instanceof SplashFragment &&
                currentFragment.isAdded()) {
            if (SplashHelper.usesRotatingLogo()) {
                if(!credentialsRepository.getCredentials().isPresent()) {
                    showEducationAfterAnimation();
                } else {
                    startLoginSignUpActivity();
                }
            } else {
                goToEducationalScreen();
            }
        } else {
            goToEducationalScreen();
        }
    }

    /**
     * Chains two animations: the pulse is stopped first, then the end animation runs, and
     * onboarding is shown when that second animation ends or is cancelled. The fragment is looked
     * up by tag inside each listener rather than captured.
     */
    private void showEducationAfterAnimation() {
        logger.debug("showEducationScreenAfterViaAnimation()");
        findSplashFragment().stopPulseAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                findSplashFragment().notifyAnimationEnd(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        goToEducationalScreen();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        goToEducationalScreen();
                    }
                });
            }
        });
    }

    /**
     * Opens sign-up with the deeplink, the non-IDM flag and the welcome-screen entry point. It
     * then clears the field so openMapActivity will not pass the deeplink again, and replaces the
     * splash with onboarding in this activity.
     */
    private void showEducationAfterDeeplink() {
        logger.debug("showEducationalScreenAfterDeeplink()");
        final Intent intent = new Intent(this, SignUpActivity.class);
        intent.putExtra("is_idm_login_extra", false);
        intent.putExtra("profile_deeplink_extra", profileDeeplink);
        intent.putExtra("via.rider.activities.SignUpActivity.EXTRA_ENTRY_POINT", LoginScreenImpressionAnalyticsLog.LoginScreenEntryPoint.WelcomeScreen);
        launchActivity(intent);
        profileDeeplink = null;
        goToEducationalScreen();
    }

    /**
     * Guarded by loginRequested, so repeated calls route only once. Example with the 500 ms delay:
     * a call 200 ms after startTimestamp gives delayLeft = 300 and posts routeAfterSplash 300 ms
     * later, while a call at 700 ms gives -200 and routes at once; exactly 0 still takes the
     * posted path.
     */
    public void startLoginSignUpActivity() {
        if (loginRequested) {
            return;
        }
        loginRequested = true;

        final long loginDelay = getLoginDelayMillis();
        final long delayPassed = System.currentTimeMillis() - startTimestamp;
        final long delayLeft = loginDelay - delayPassed;
        if (delayLeft < 0) {
            logger.debug("startLoginSignUpActivity() - immediate");
            routeAfterSplash();
        } else {
            logger.debug("startLoginSignUpActivity() - delayed by " + delayLeft + "ms");
            // new Handler() binds to the Looper of the current thread.
            new Handler().postDelayed(this::routeAfterSplash, delayLeft);
        }
    }

    /**
     * Clears the stored logout flag, then replaces the container with onboarding. Shared-element
     * transitions are added only in the non-rotating-logo style and only while the splash fragment
     * is attached, and the commit is skipped if the activity is finishing or destroyed.
     */
    private void goToEducationalScreen() {
        logger.debug("goToEducationalScreen()");
        mainActionsRepository.setLogout(false);
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!SplashHelper.usesRotatingLogo() && (currentFragment != null &&
                    currentFragment instanceof SplashFragment &&
                    currentFragment.isAdded())) {
                logger.debug("updateFragmentTransaction");
                educationFragment.setupTransitions();
                transaction = findSplashFragment().addSharedElements(transaction);
            }
            // currentFragment switches before the commit, so it points to onboarding even when the
            // commit below is skipped.
            currentFragment = educationFragment;
            transaction.replace(R.id.fragment_container, educationFragment, educationFragment.getTagName());
            if (!isFinishing() && !isDestroyed()) {
                transaction.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

    /**
     * Starts the splash fragment's pulse animation, but only while the splash fragment is current
     * and attached.
     */
    protected void stopSplashFragment() {
        if (currentFragment != null &&
                currentFragment instanceof SplashFragment &&
                currentFragment.isAdded()) {
            findSplashFragment().startPulseAnimation();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent carrying call_get_city_param reruns continueAfterSplash; the extra is
        // removed first so the same intent object does not trigger the rerun again.
        if (intent.getBooleanExtra("call_get_city_param", false)) {
            logger.debug("onNewIntent call get city");
            intent.removeExtra("call_get_city_param");

            continueAfterSplash();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposes any still-live subscriptions after the base teardown.
        disposeSubscriptions();
    }

    /**
     * Launches at once, with no transition animation and only if the activity is not finishing,
     * once the minimum splash time has passed. Otherwise it posts startActivityAfterDelay for the
     * remaining time; for example, a 1000 ms delay with 400 ms elapsed gives a 600 ms post.
     */
    protected void startActivityWhenReady(Intent intent) {
        final long loginDelay = getLoginDelayMillis();
        final long currentTime = System.currentTimeMillis();
        final long delayPassed = currentTime - startTimestamp;
        final long delayLeft = loginDelay - delayPassed;
        if (delayLeft < 0) {
            if (!isFinishing()) {
                logger.info("startActivityAfterDelayPassed startActivity, intent = " + intent.toString() + "; Extras: " + intentExtrasToString(intent));
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        } else {
            logger.debug("MapActivity starting after " + delayLeft + "ms delay");
            new Handler().postDelayed(() -> startActivityAfterDelay(intent), delayLeft);
        }
    }

    private void startActivityAfterDelay(Intent intent) {
        // Checks isFinishing again because the activity may have been closed during the wait.
        if (!isFinishing()) {
            logger.info("startActivityAfterDelayPassed startActivity, postDelayed. intent = " + intent.toString() + "; Extras: " + intentExtrasToString(intent));
            startActivity(intent);
        } else {
            logger.info("startActivityAfterDelayPassed not starting Activity, isFinishing=true");
        }
    }

    /**
     * Minimum time in ms that the splash stays up, measured from startTimestamp.
     */
    private long getLoginDelayMillis() {
        return useLongDelay ? 1000 : 500;
    }

    /**
     * Builds the map-screen intent in a new task that clears the old one, with no animation. It
     * adds the rider status, ride supplier, network state and extras from the launch intent, then
     * fetches a location and hands off to startActivityWithLocation, which applies the minimum
     * delay.
     */
    protected void openMapActivity(RiderStatus status, RideSupplier rideSupplier, boolean networkAvailable, boolean isViaVanWaitingForDriver, @Nullable SubServiceFlowType subServiceFlowType) {
        logger.debug("ViaRiderApplication, trying open MapActivity");
        Intent intent = new Intent(this, SettingsManager.getInstance(this).getMapActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Status extras are added only for a non-null status, and the rider status is sent in its
        // string form.
        if (Optional.ofNullable(status).isPresent()) {
            intent.putExtra("via.rider.activities.MapActivity.RIDER_STATUS_EXTRA", status.toString());
            intent.putExtra("isViaVanWaitingForDriver", isViaVanWaitingForDriver);
            if (rideStatus != null) {
                intent.putExtra("via.rider.activities.MapActivity.RIDE_STATUS_EXTRA", rideStatus.toString());
            }
            if (status.equals(RiderStatus.SEARCHING_FOR_DRIVER)) {
                intent.putExtra("startFromSplash", true);
            }

            // A launch during an accepted ride is logged as an analytics event; when the inbox is
            // enabled, the event also records whether unread messages exist (count > 0).
            if (status.equals(RiderStatus.ACCEPTED_RIDE)) {
                if (localRiderConfigurationRepository.isInboxEnabled()) {
                    final int unreadMessageNumber = BadgeUtils.getUnreadMessageCount();
                    AnalyticsLogger.logCustomProperty("Launched app during a ride", "is_unread_msgs",
                            unreadMessageNumber > 0 ? "Yes" : "No", MParticle.EventType.Other);
                    logger.debug("INBOX_CHECK, EVENT_LAUNCH_IN_RIDE = " + unreadMessageNumber);
                } else {
                    AnalyticsLogger.logCustomEvent("Launched app during a ride");
                }
            }
        }
        if (!TextUtils.isEmpty(messageToRider)) {
            intent.putExtra("via.rider.activities.MapActivity.MESSAGE_TO_RIDER_EXTRA", messageToRider);
        }
        if (!networkAvailable) {
            intent.putExtra("via.rider.activities.MapActivity.EXTRA_START_NO_INTERNET", true);
        }
        if (rideSupplier != null) {
            intent.putExtra("rideSupplier", rideSupplier);
        }
        intent.putExtra("via.rider.ForgotPasswordActivity.EXTRA_SMS_SENT", getIntent().getBooleanExtra("via.rider.ForgotPasswordActivity.EXTRA_SMS_SENT", false));

        // When ride info holds both the origin and the van position, the starting location is the
        // great-circle midpoint of the two (fraction 0.5); if either conversion yields null, no
        // location extras are set here. Otherwise the cached current location of the activity is
        // used.
        if (rideInfo != null && rideInfo.getOrigin() != null && rideInfo.getVanInfo().getCurrentLocation() != null && rideInfo.getVanInfo().getCurrentLocation().getLatlng() != null) {
            LatLng originalLocation = GeoUtils.viaToLatLng(rideInfo.getOrigin().getLatlng());
            final LatLng vanLocation = GeoUtils.viaToLatLng(rideInfo.getVanInfo().getCurrentLocation().getLatlng());

            if (originalLocation != null && vanLocation != null) {
                // location_1
                final LatLng calculatedCurrentLocation = SphericalUtil.interpolate(originalLocation, vanLocation, 0.5);
                intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", calculatedCurrentLocation.latitude);
                intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", calculatedCurrentLocation.longitude);
                logger.debug("CHECK_CURRENT_LOCATION, put extra location_1: " + calculatedCurrentLocation.latitude + ", " + calculatedCurrentLocation.longitude);
            }
        } else {
            // location_2
            ViaLatLng currentLocation2 = ViaRiderActivity.getCurrentLocation();
            intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", currentLocation2.getLat());
            intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", currentLocation2.getLng());
            logger.debug("CHECK_CURRENT_LOCATION, put extra location_2: " + currentLocation2.getLat() + ", " + currentLocation2.getLng());
        }

        // Deeplink extras from the launch intent are forwarded: a proposal deeplink takes
        // precedence over a page link, and for a page, promo_code takes precedence over
        // purchase_subscription_id.
        if (getIntent().hasExtra("proposal_deeplink_extra")) {
            ProposalDeeplink proposalDeeplink = getIntent().getParcelableExtra("proposal_deeplink_extra");
            intent.putExtra("proposal_deeplink_extra", proposalDeeplink);
        } else if (getIntent().hasExtra("page")) {
            intent.putExtra("page", getIntent().getStringExtra("page"));
            if (getIntent().hasExtra("promo_code")) {
                intent.putExtra("promo_code", getIntent().getStringExtra("promo_code"));
            } else if (getIntent().hasExtra("purchase_subscription_id")) {
                intent.putExtra("purchase_subscription_id", getIntent().getStringExtra("purchase_subscription_id"));
            }
        }
        if (getIntent().hasExtra("~campaign")) {
            intent.putExtra("~campaign", getIntent().getStringExtra("~campaign"));
        }
        // Ride info is consumed here so that a later call does not reuse it.
        rideInfo = null;
        if (profileDeeplink != null) {
            intent.putExtra("profile_deeplink_extra", profileDeeplink);
        }

        // Counts as an automatic login only when this launch neither followed a login nor
        // requested one; the kiosk value is sent as the string kiosk or null.
        if (!afterLogin && !loginRequested) {
            AnalyticsTracker.fromContext(this)
                    .trackAnalyticsLog(new AuthenticationLog(getSignUpTypeOrDefault(), MParticleLoginType.AUTO.getValue(), (FeatureFlags.Kiosk.isEnabled() ? "kiosk" : "null")));
        }

        intent.putExtra("subServiceFlowType", subServiceFlowType);
        // The intent is launched from the location callback, so nothing starts until
        // LocationProvider delivers a result; the cast gives the lambda its target type.
        LocationProvider.getInstance().getLastOrCurrentLocation((LocationProvider.LocationResultConsumer)
                location -> startActivityWithLocation(intent, location));
    }

    private void startActivityWithLocation(Intent intent, Location location) {
        // GeoUtils writes location extras into the intent from the fetched location and the cached
        // current location, and the intent it returns is the one launched.
        intent = GeoUtils.putCurrentLocationExtras(intent, location, ViaRiderActivity.getCurrentLocation());
        startActivityWhenReady(intent);
    }


    /**
     * Formats each extra as key = value on its own line, with a blank line before and after, for
     * logging; returns an empty string when the intent has no extras.
     */
    private String intentExtrasToString(@NonNull Intent intent) {
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            final Iterator<String> iterator = bundle.keySet().iterator();
            StringBuilder toLog = new StringBuilder().append('\n');

            while (iterator.hasNext()) {
                String key = iterator.next();
                toLog.append(key).append(" = ").append(bundle.get(key)).append('\n');
            }

            toLog.append('\n');
            return toLog.toString();
        }
        return "";
    }

    /**
     * Handles a list that was never created, skips entries already disposed, and empties the list
     * so a second call does nothing.
     */
    private void disposeSubscriptions() {
        if (subscriptions != null) {
            for (Disposable disposable : subscriptions) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            subscriptions.clear();
        }
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }

    private boolean shouldRequestPermissions() {
        return !afterLogin && !loginRequested;
    }

    /**
     * Looks the fragment up by tag rather than trusting currentFragment; the result is null when
     * no splash fragment is attached.
     */
    private SplashFragment findSplashFragment() {
        return (SplashFragment) getSupportFragmentManager().findFragmentByTag(SplashFragment.getFragmentTag());
    }
}
