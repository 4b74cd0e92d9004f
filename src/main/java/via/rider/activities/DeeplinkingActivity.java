/*
 * Routes an incoming deep link to the right screen and then closes itself. A link arrives either
 * as an Intent, through onCreate for the first one and onNewIntent for later ones, which
 * handleDeeplinkIntent dispatches by link type or by the "page" extra, or as an MParticleDeeplink
 * event on the event bus, which handleMParticleDeeplink turns into a profile or page route. Many
 * routes end in launchTargetActivity, which restarts the app through the splash screen when this
 * activity is the task root and otherwise starts the target and finishes. When a link can't be
 * resolved, scheduleHomeStart posts a delayed home launch on a shared scheduler, and
 * launchTargetActivity and several direct routes cancel that pending launch first. While the
 * activity exists it is registered on the event bus and the Leanplum action queue is paused.
 */
package via.rider.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.TaskStackBuilder;

import com.google.gson.Gson;
import com.leanplum.actions.LeanplumActions;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.tickets.RemoteTicketsActivity;
import via.rider.activities.tickets.RemoteTicketsStage;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.configurations.TemplatesConfigs;
import via.rider.features.splash.SplashActivityKt;
import via.rider.features.web_verification.repository.WebVerificationRepository;
import via.rider.features.web_verification.repository.WebVerificationRepositoryProvider;
import via.rider.frontend.entity.rider.configurations.Integration;
import via.rider.frontend.response.WebVerificationResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.LocaleUtils;
import via.rider.managers.SettingsManager;
import via.rider.managers.FeatureFlags;
import via.rider.model.MParticleDeeplink;
import via.rider.model.ProfileDeeplink;
import via.rider.model.ProposalDeeplink;
import via.rider.repository.LastFeedbackRepository;
import via.rider.util.DeeplinkUtil;
import via.rider.util.login.LoginHelper;
import via.rider.util.ExternalLinkUtils;
import via.rider.util.PermissionsHelper;

public class DeeplinkingActivity extends BaseRiderActivity {

    private static final ViaLogger logger = ViaLogger.getLogger(DeeplinkingActivity.class);
    /**
     * Static single-thread scheduler shared by every instance of this activity; it runs the
     * delayed launch posted by scheduleHomeStart on its own thread, not the main thread.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Last delayed launch handed out by scheduleHomeStart. Because it is static,
     * cancelScheduledStart in a newer instance also cancels a launch posted by an earlier
     * instance. It is never reset to null, and cancelling a task that has already finished has no
     * effect.
     */
    private static Future<?> pendingTask;

    /**
     * Reads only the first "permission" query value, so ?permission=x&permission=y looks at x
     * alone. An absent or empty parameter, or a value that fromString maps to null, keeps DEFAULT.
     */
    private void openPermissionScreen(Uri data) {
        logger.debug("Deeplink: open permission screen");
        DeeplinkUtil.DeeplinkPermission permission = DeeplinkUtil.DeeplinkPermission.DEFAULT;
        List<String> params = data.getQueryParameters("permission");
        if (params != null && !params.isEmpty()) {
            DeeplinkUtil.DeeplinkPermission parameterValue = DeeplinkUtil.DeeplinkPermission.fromString(params.get(0));
            if (parameterValue != null) {
                permission = parameterValue;
            }
        }

        // A permission constant other than these two opens nothing.
        switch (permission) {
            case DEFAULT:
                PermissionsHelper.openPermissionSettings(getApplicationContext());
                break;
            case NOTIFICATIONS:
                PermissionsHelper.openNotificationSettings(getApplicationContext());
                break;
        }
    }

    /**
     * Restarts the app from the splash screen in a new, cleared task and hands over the parsed
     * signup-details link under "profile_deeplink_extra". It does not go through
     * launchTargetActivity, so it behaves the same whether or not this activity is the task root.
     */
    private void openProfileDeeplink(@NonNull ProfileDeeplink profileDeeplink, boolean isPush) {
        // Cancelled first so that a delayed home launch cannot replace the splash screen started
        // below.
        cancelScheduledStart();
        Intent intentStartApp = newIntentForClass(isPush, SplashActivityKt.class);
        intentStartApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentStartApp.putExtra("profile_deeplink_extra", profileDeeplink);
        startActivityWithSlide(intentStartApp);
        finish();
    }

    /**
     * Asks the web verification repository for the purchase-tickets stage page in the current
     * locale. On success, openTicketsAfterVerification builds the tickets screen from the response
     * and this link. On failure, the error goes to logVerificationError.
     */
    private void openPurchaseTickets(Uri data) {
        WebVerificationRepositoryProvider.get(this).requestWebVerification(
                RemoteTicketsStage.PURCHASE_TICKETS,
                LocaleUtils.getLocale(this),
                null,
                (webVerificationResponse) -> openTicketsAfterVerification(data, webVerificationResponse),
                DeeplinkingActivity::logVerificationError,
                false
        );
    }

    /**
     * Adds the push marker only when isPush is true and returns the same intent; with false the
     * intent comes back unchanged.
     */
    @NotNull
    private Intent addPushLaunchExtra(@NonNull Intent intent, boolean isPush) {
        if (isPush) {
            intent.putExtra(
                    "APP_LAUNCH_FROM_PUSH_NOTIFICATION_EXTRA",
                    true
            );
        }
        return intent;
    }

    /**
     * Creates an explicit intent for clazz that carries the same push marker as
     * addPushLaunchExtra, so the target can tell a push launch from other launches.
     */
    @NotNull
    private Intent newIntentForClass(boolean isPush, Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        if (isPush) {
            intent.putExtra(
                    "APP_LAUNCH_FROM_PUSH_NOTIFICATION_EXTRA",
                    true
            );
        }
        return intent;
    }

    /**
     * Checks the URI against the known link types in a fixed order, and the first match wins. A
     * URI of no known type, or no URI at all, falls back to the intent's "page" extras.
     */
    private void handleDeeplinkIntent(Intent intent) {
        Uri data = intent.getData();

        if (data != null) {
            // Push origin is computed once here and passed to each route that forwards it.
            boolean isLaunchedFromPush = isLaunchedFromPush(intent);

            if (DeeplinkUtil.isDeeplinkType(data, "proposal")) {
                openProposal(new ProposalDeeplink(data), isLaunchedFromPush);
            } else if (DeeplinkUtil.isDeeplinkType(data, "menu")) {
                String page = DeeplinkUtil.getQueryParameter(data, "page");
                // A menu link whose page parameter is missing or empty is ignored.
                if (!TextUtils.isEmpty(page)) {
                    // rate_ride_page is the only page that reads ride_id. Every other page value
                    // goes to openPage with its optional promo, subscription and campaign
                    // parameters.
                    if (page.equals("rate_ride_page")) {
                        String rideId = DeeplinkUtil.getQueryParameter(data, "ride_id");
                        openRateRide(rideId, isLaunchedFromPush);
                    } else {
                        String promoCode = DeeplinkUtil.getQueryParameter(data, "promo_code");
                        String purchaseSubscriptionId = DeeplinkUtil.getQueryParameter(data, "purchase_subscription_id");
                        String campaign = DeeplinkUtil.getQueryParameter(data, "~campaign");
                        openPage(page, promoCode, purchaseSubscriptionId, campaign, isLaunchedFromPush);
                    }
                }
            } else if (DeeplinkUtil.isDeeplinkType(data, "rider_signup_details")) {
                ProfileDeeplink profileDeeplink = new ProfileDeeplink(data);
                openProfileDeeplink(profileDeeplink, isLaunchedFromPush);
            } else if (DeeplinkUtil.isDeeplinkType(data, "default")) {
                openDefaultScreen(isLaunchedFromPush);
            } else if (DeeplinkUtil.isDeeplinkType(data, "auth")) {
                openWebLogin(data);
            } else if (DeeplinkUtil.isDeeplinkType(data, "purchase")) {
                openPurchaseTickets(data);
            } else if (DeeplinkUtil.isDeeplinkType(data, "permissions")) {
                openPermissionScreen(data);
            } else {
                handleExtrasPage(intent);
            }
        } else {
            handleExtrasPage(intent);
        }
    }

    /**
     * True when the boolean extra is true or the URI has a true app_launch_from_push_notification
     * query value; a null intent gives false. For example, an intent without the extra but with
     * ?app_launch_from_push_notification=true counts as a push launch.
     */
    private boolean isLaunchedFromPush(Intent intent) {
        return intent != null && (
                (
                        intent.hasExtra("APP_LAUNCH_FROM_PUSH_NOTIFICATION_EXTRA") &&
                                intent.getBooleanExtra(
                                        "APP_LAUNCH_FROM_PUSH_NOTIFICATION_EXTRA", false)
                ) || hasPushQueryParam(intent.getData()));
    }

    /**
     * Uri.getBooleanQueryParameter treats any present value as true unless it is "false" or "0",
     * ignoring case. An absent parameter gives false.
     */
    private boolean hasPushQueryParam(Uri uri) {
        return uri != null && uri.getBooleanQueryParameter("app_launch_from_push_notification", false);
    }

    /**
     * Same push test for event-bus links, read from their JSON parameters. A null object, or one
     * without parameters, gives false.
     */
    private boolean isPushDeeplink(@Nullable final MParticleDeeplink mParticleDeeplink) {
        if (mParticleDeeplink != null && mParticleDeeplink.getParameters() != null) {
            final JSONObject parameters = mParticleDeeplink.getParameters();
            return parameters != null && parameters.optBoolean(
                    "app_launch_from_push_notification", false);
        }
        return false;
    }

    /**
     * Passes no target intent, so launchTargetActivity either restarts from splash (as task root)
     * or just finishes this activity.
     */
    private void startHomeActivity(boolean isPush) {
        launchTargetActivity(null, isPush);
    }

    /**
     * Merges every "tickets" query value, each a JSON object of ticket type id to count, into one
     * map; a later value overwrites an earlier one for the same id. For example,
     * tickets={"a":1}&tickets={"a":2,"b":3} gives {a=2, b=3}. With no tickets parameter the map
     * stays empty, and a value that isn't valid JSON makes Gson throw.
     */
    private void openTicketsAfterVerification(Uri data, WebVerificationResponse webVerificationResponse) {
        String viaToken = data.getQueryParameter("via_token");
        List<String> ticketsParams = data.getQueryParameters("tickets");

        Gson gson = new Gson();

        // The subclass captures HashMap<String, Integer> as a runtime Type, which Gson needs in
        // order to build a generic map.
        Type chosenTicketsType = new TicketsMapTypeToken(this).getType();

        Map<String, Integer> chosenTickets = new HashMap<>();

        for (String ticketsParam : ticketsParams) {
            Map<String, Integer> chosenTicketsForPage = gson.fromJson(ticketsParam, chosenTicketsType);
            for (String ticketTypeId : chosenTicketsForPage.keySet()) {
                chosenTickets.put(ticketTypeId, chosenTicketsForPage.get(ticketTypeId));
            }
        }

        // Builds the tickets screen data from the verification title, URL and allowed script
        // domains, with the welcome screen as source, the via_token query value and the merged
        // ticket counts. The remaining arguments are fixed.
        RemoteTicketsActivity.RemoteTicketsActivityIntentData intentData = new RemoteTicketsActivity.RemoteTicketsActivityIntentData(
                webVerificationResponse.getTitle(),
                webVerificationResponse.getUrl(),
                webVerificationResponse.getJavaScriptAllowedDomains(),
                AccessFromScreenEnum.WelcomeScreen,
                null,
                null,
                null,
                null,
                null,
                null,
                true,
                null,
                viaToken,
                chosenTickets
        );

        Intent intent = RemoteTicketsActivity.createIntent(this, intentData);

        // Passed with isPush false, so a push marker on the incoming link is not carried over to
        // the tickets screen.
        launchTargetActivity(intent, false);
    }

    private static void logVerificationError(APIError apiError) {

    }

    /**
     * Same page routing as the menu-link branch, but the values come from string extras on the
     * intent instead of query parameters. Without a page extra nothing happens.
     */
    private void handleExtrasPage(@NonNull Intent intent){
        boolean isLaunchedFromPush = isLaunchedFromPush(intent);

        String page = intent.getStringExtra("page");
        if (!TextUtils.isEmpty(page)) {
            if (page.equals("rate_ride_page")) {
                String rideId = intent.getStringExtra("ride_id");
                openRateRide(rideId, isLaunchedFromPush);
            } else {
                String promoCode = intent.getStringExtra("promo_code");
                String purchaseSubscriptionId = intent.getStringExtra("purchase_subscription_id");
                String campaign = intent.getStringExtra("~campaign");
                openPage(page, promoCode, purchaseSubscriptionId, campaign, isLaunchedFromPush);
            }
        }
    }

    /**
     * Without stored credentials, or with a ride id that is missing, unparsable or zero, it clears
     * any pending feedback ride and shows the fallback screen. Otherwise it stores the ride id as
     * pending feedback and schedules the home launch for three seconds later instead of starting
     * it now.
     */
    private void openRateRide(@Nullable String rideIdStr, boolean isPush) {
        logger.info("Deeplink, open rate your ride; rideId = " + rideIdStr);
        Long rideId = parseRideId(rideIdStr);
        LastFeedbackRepository repository = new LastFeedbackRepository(this);
        if (!credentialsRepository.getCredentials().isPresent() || (rideId == null || rideId == 0)) {
            repository.clearPendingFeedbackRideId();
            ExternalLinkUtils.openFallbackScreen(this);
        } else {
            repository.setPendingFeedbackRideId(rideId);
            scheduleHomeStart(isPush);
        }
    }

    /**
     * Parses through Double, so "123.0" or "1e3" are accepted, and then truncates toward zero:
     * "42.9" gives 42. Null or empty input, or text that isn't a number, gives null.
     */
    private Long parseRideId(String rideIdStr) {
        Long rideId = null;
        if (!TextUtils.isEmpty(rideIdStr)) {
            try {
                Double idDouble = Double.valueOf(rideIdStr);
                rideId = idDouble.longValue();
            } catch (Exception e) {
                // not a number, no ride id
            }
        }
        return rideId;
    }

    /**
     * Unlike the startActivityWithSlide override, this sets the external-link extra to the given
     * flag rather than always true. It calls the superclass method directly so that the value is
     * kept.
     */
    private void startDeeplinkActivity(@NonNull Intent intent, boolean isLaunchedFromPush) {
        isActivityStarted = true;
        intent.putExtra("APP_LAUNCH_FROM_EXTERNAL_DEEP_LINK_EXTRA", isLaunchedFromPush);
        logger.debug("App Launch Flow startActivityDefaultAnim " + intent.getExtras());
        super.startActivityWithSlide(intent);
    }

    /**
     * As task root, with nothing of the app below it in the task, it restarts the app from splash
     * in a new, cleared task. When it is not the task root, other app screens lie below, so it
     * starts the target directly with the push marker added, or with no target it just finishes
     * and reveals them.
     */
    private void launchTargetActivity(@Nullable Intent targetActivityIntent, boolean isPush) {
        logger.debug("Deeplink: start activity: " + targetActivityIntent);
        cancelScheduledStart();

        if (isTaskRoot()) {
            logger.debug("Deeplink: Start root");
            Intent intentStartApp = newIntentForClass(isPush, SplashActivityKt.class);
            intentStartApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            if (targetActivityIntent != null) {
                // putExtras(Intent) copies only the target's extras onto the splash intent, not
                // its component or flags.
                intentStartApp.putExtras(targetActivityIntent);
                // A target that carries the remote tickets token is not folded into splash.
                // Instead it builds a back stack of splash, then the target with its declared
                // parent stack, and starts that.
                if (targetActivityIntent.hasExtra("via.rider.activities.RemoteTicketsActivity.EXTRA_REMOTE_TICKETS_TOKEN")) {
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
                    taskStackBuilder.addNextIntent(intentStartApp);
                    taskStackBuilder.addNextIntentWithParentStack(targetActivityIntent);
                    taskStackBuilder.startActivities();
                    return;
                }
            }

            startActivityWithSlide(intentStartApp);
            finish();
        } else {
            logger.debug("Deeplink: Finish this");

            if (targetActivityIntent != null) {
                addPushLaunchExtra(targetActivityIntent, isPush);
                startActivityWithSlide(targetActivityIntent);
            }
            finish();
        }
    }

    /**
     * Replaces any pending delayed launch with a new one that runs startHomeActivity after 3000 ms
     * on the scheduler thread. Calling it again within that time starts the 3 s wait over.
     */
    private void scheduleHomeStart(boolean isPush) {
        cancelScheduledStart();

        pendingTask = scheduler.schedule(() -> startHomeActivity(isPush), 3000, TimeUnit.MILLISECONDS);
    }

    private void cancelScheduledStart() {
        // Reads the static field once into a local, so the null check and the cancel act on the
        // same task. cancel(true) also interrupts the task if it is already running.
        Future<?> task = pendingTask;
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * A signed-in rider gets the page intent from DeeplinkUtil, shaped by the feature flag, inbox
     * and pre-scheduling settings. A rider without credentials gets the plain home launch and the
     * page is dropped. The event-bus route can pass an empty page here, because it reads missing
     * keys as "".
     */
    private void openPage(@NonNull String page, @Nullable String promoCode, @Nullable String purchaseSubscriptionId, @Nullable String campaign, boolean isPush) {
        logger.info("Deeplink: page = " + page);
        if (credentialsRepository.getCredentials().isPresent()) {
            Intent activity = new DeeplinkUtil().getPageIntent(this, page, promoCode, purchaseSubscriptionId, campaign, FeatureFlags.Companion.isEnabled(), localRiderConfigurationRepository.isInboxEnabled(), localFeatureToggleRepository.allowPreschedulingRides());
            launchTargetActivity(activity, isPush);
        } else {
            launchTargetActivity(null, isPush);
        }
    }

    /**
     * Opens the web login screen in a new, cleared task, pointed at the current integration's
     * proxy redirect URL. The same base URL is also passed as the redirect-URL extra.
     */
    private void openWebLogin(Uri data) {
        cancelScheduledStart();

        LoginHelper loginHelper = new LoginHelper.LoginSession().build();
        Integration integrationType = loginHelper.getIntegration();
        // The incoming link's query string is copied onto the integration's proxy redirect URL.
        // The link is the one being handled, whether it came to onCreate or to onNewIntent.
        String loginUrl = integrationType.getProxyWebUrlRedirect() + "?" + data.getQuery();

        Intent webLoginIntent = new Intent(this, WebLoginActivity.class);
        webLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        webLoginIntent.setData(Uri.parse(loginUrl));
        webLoginIntent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", getString(R.string.log_in_title));
        webLoginIntent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_IS_SSO_LOGIN_RESULT", true);
        webLoginIntent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_RESPONSE_MODE", true);
        webLoginIntent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL", integrationType.getProxyWebUrlRedirect());
        webLoginIntent.putExtra("via.rider.activities.WebLoginActivity.EXTRA_INTEGRATION_NAME", integrationType.getWebIntegrationType());
        webLoginIntent.putExtra("via.rider.activities.WebLoginActivity.EXTRA_INTEGRATION_TYPE", integrationType.getWebIntegrationType());

        isActivityStarted = true;

        // startActivity is called directly here, so the external-link extra that the
        // startActivityWithSlide override adds is not set.
        startActivity(webLoginIntent);
        finish();
    }

    /**
     * Targets the configured home activity, with the proposal under "proposal_deeplink_extra" and
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT. A signed-in rider goes through launchTargetActivity;
     * otherwise splash starts in a cleared task that carries the proposal extras.
     */
    private void openProposal(@NonNull ProposalDeeplink proposalDeeplink, boolean isPush) {
        logger.debug("Deeplink: proposal open");

        Intent proposalActivityIntent = newIntentForClass(isPush, SettingsManager.getInstance(this).getHomeActivityClass());
        proposalActivityIntent.putExtra("proposal_deeplink_extra", proposalDeeplink);
        proposalActivityIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        if (credentialsRepository.getCredentials().isPresent()) {
            launchTargetActivity(proposalActivityIntent, isPush);
        } else {
            Intent splashIntent = newIntentForClass(isPush, SplashActivityKt.class);
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            splashIntent.putExtras(proposalActivityIntent);
            startActivityWithSlide(splashIntent);
            finish();
        }
    }

    /**
     * Always restarts from splash in a new, cleared task. The external-link extra is set to false
     * through startDeeplinkActivity, while the push marker from isLaunchedFromPush stays on the
     * intent.
     */
    private void openDefaultScreen(boolean isLaunchedFromPush) {
        cancelScheduledStart();

        Intent intent = newIntentForClass(isLaunchedFromPush, SplashActivityKt.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startDeeplinkActivity(intent, false);
        finish();
    }

    /**
     * Every start through this override marks the target as launched from an external link and
     * records that this activity started one. Routes that call the superclass method or
     * startActivity directly skip this step.
     */
    @Override
    public void startActivityWithSlide(@NonNull Intent intent) {
        isActivityStarted = true;
        intent.putExtra("APP_LAUNCH_FROM_EXTERNAL_DEEP_LINK_EXTRA", true);
        // only the extra keys are logged, the values may hold tokens
        logger.debug("App Launch Flow startActivityDefaultAnim " + (intent.getExtras() != null ? intent.getExtras().keySet() : null));
        super.startActivityWithSlide(intent);
    }

    /**
     * Only a result code of 80 with non-null parameters is routed; anything else falls back to the
     * delayed home launch. A web URL of the signup-details type opens the profile route. Otherwise
     * the page, promo, subscription and campaign keys are read with "" as default and passed to
     * openPage.
     */
    protected void handleMParticleDeeplink(@NonNull MParticleDeeplink deeplinkObject) {
        boolean isPush = isPushDeeplink(deeplinkObject);

        if (deeplinkObject.getParameters() != null && deeplinkObject.getResultCode() == 80) {
            logger.info("Deeplink: result = " + deeplinkObject);

            JSONObject deeplinkParameters = deeplinkObject.getParameters();

            String webUrl = DeeplinkUtil.getWebUrl(deeplinkParameters);

            if (!TextUtils.isEmpty(webUrl) && DeeplinkUtil.isDeeplinkType(Uri.parse(webUrl), "rider_signup_details")) {
                ProfileDeeplink profileDeeplink = new ProfileDeeplink(Uri.parse(webUrl));
                openProfileDeeplink(profileDeeplink, isPush);
            } else {
                String page = deeplinkParameters.optString("page", "");
                String promoCode = deeplinkParameters.optString("promo_code", "");
                String purchaseSubscriptionId = deeplinkParameters.optString("purchase_subscription_id", "");
                String campaign = deeplinkParameters.optString("~campaign", "");
                openPage(page, promoCode, purchaseSubscriptionId, campaign, isPush);
            }
        } else {
            scheduleHomeStart(isPush);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for the auto-deeplink request code continues to the home path, whatever its
        // resultCode. Push origin is read from the returned data, so null data counts as not from
        // push.
        if (requestCode == getResources().getInteger(R.integer.AutoDeeplinkRequestCode)) {
            launchTargetActivity(null, isLaunchedFromPush(data));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TemplatesConfigs templatesConfigs = FeatureFlags.getTemplatesConfigs();
        // Without template configs, the default splash template layout is used.
        int layoutId = (templatesConfigs != null) ? templatesConfigs.getSplashConfigs().getLayoutId() : R.layout.splash_template_layout;
        setContentView(layoutId);

        // Pairs with the unregister in onDestroy; until then, onNewDeeplink receives link events.
        ViaRiderApplication.getInstance().getEventBus().register(this);

        if (getIntent() != null) {
            handleDeeplinkIntent(getIntent());
        }

        ViaRiderApplication.getInstance().setBackgrounded(true);

        // The action queue stays paused for as long as this activity exists; onDestroy resumes it.
        LeanplumActions.setQueuePaused(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ViaRiderApplication.getInstance().getEventBus().unregister(this);

        LeanplumActions.setQueuePaused(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewDeeplink(MParticleDeeplink mParticleDeeplink) {
        if (mParticleDeeplink != null && mParticleDeeplink.isSuccessful()) {
            handleMParticleDeeplink(mParticleDeeplink);
        } else {
            scheduleHomeStart(isPushDeeplink(mParticleDeeplink));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // A later link to an existing instance goes through the same routing as the first,
            // using the new intent directly.
            handleDeeplinkIntent(intent);
        }
    }
}
