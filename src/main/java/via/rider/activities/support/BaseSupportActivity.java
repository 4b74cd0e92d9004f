/*
 * Shared base for the support screens that lists support actions and routes a tapped one by its
 * action type. Web actions open a web view, and view actions fetch details and start
 * SupportActionActivity for a result. Email actions send a support email with logs, and
 * help-center actions open the help center. Analytics calls read the ride id, ride status and
 * origin from the launching intent, falling back to the current ride. onCreate must run before any
 * click handler, because it creates helpCenterController.
 */
package via.rider.activities.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import ridewithvia.RMVOnDemand.R;

import via.rider.adapters.support.SupportAdapters;
import via.rider.controllers.HelpCenterController;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.features.support.DefaultSupportEmailProvider;
import via.rider.features.support.SupportEmailSender;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.entity.support.SupportAction;
import via.rider.frontend.entity.support.account.SupportAccountDetails;
import via.rider.frontend.entity.support.account.SupportAccountInfo;
import via.rider.frontend.entity.support.account.SupportAccountStatus;
import via.rider.frontend.request.GetSupportActionDetailsRequest;
import via.rider.frontend.request.GetSupportActionsListRequest;
import via.rider.frontend.response.GetSupportActionDetailsResponse;
import via.rider.frontend.response.GetSupportActionsListResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.Optional;
import via.rider.interfaces.LoadStateListener;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.util.DialogUtils;
import via.rider.util.PermissionsHelper;

/**
 * Base support center activity
 */

public abstract class BaseSupportActivity extends InjectedBaseSupportActivity implements SupportAdapters.SupportItemListener, LoadStateListener {

    private static final ViaLogger logger = ViaLogger.getLogger(BaseSupportActivity.class);

    /**
     * Sends the support email with logs in sendSupportEmail.
     */
    SupportEmailSender emailSender;

    /**
     * Supplies the address used when the clicked action carries no email.
     */
    DefaultSupportEmailProvider defaultEmailProvider;

    /**
     * Source of the ride status written into the analytics events.
     */
    RideStateReader rideStatusProvider;

    protected HelpCenterController helpCenterController;

    /**
     * The feature toggles that decide which support options the screen offers (set in onCreate).
     */
    protected LocalFeatureToggleRepository supportConfiguration;

    /**
     * The same feature toggles, under the name the ride history details screen reads them (set in
     * onCreate).
     */
    protected LocalFeatureToggleRepository remoteConfig;

    private PermissionsHelper permissionHandler;
    /**
     * Holds the help-center subscription from onSupportActionClick so finish() can dispose it.
     */
    private Disposable helpCenterDisposable;

    public BaseSupportActivity() {
        this.permissionHandler = new PermissionsHelper();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first; the helper then reacts to the same result.
        permissionHandler.handlePermissionsResult(this, requestCode, permissions, grantResults);
    }


    protected String getSupportOrigin(){
        String activityOrigin = getIntent().getStringExtra("via.rider.activities.support.SupportCenterActivity.EXTRA_ACTIVITY_ORIGIN");
        // A missing or empty extra falls back to "side_menu".
        return TextUtils.isEmpty(activityOrigin) ? "side_menu" : activityOrigin;
    }

    protected String getIncidentOrigin(){
        String activityOrigin = getIntent().getStringExtra("via.rider.activities.support.SupportCenterActivity.EXTRA_ACTIVITY_INCIDENT_ORIGIN");
        return TextUtils.isEmpty(activityOrigin) ? "support_center" : activityOrigin;
    }

    protected String getRideIdString(){
        // Long.MIN_VALUE marks "no ride id extra". In that case, and only while started in a ride
        // with a stored ride id, the current ride is used. Example: no extra and not in a ride
        // returns the string "null"; an extra of 42 returns "42".
        Long rideId = getIntent().getLongExtra("via.rider.activities.support.SupportCenterActivity.EXTRA_ACTIVITY_RIDE_ID",Long.MIN_VALUE);
        if (rideId == Long.MIN_VALUE && isStartedInRide() && rideRepository.getRideId().isPresent()){
            rideId = rideRepository.getRideId().orElse(Long.MIN_VALUE);
        }
        return rideId != Long.MIN_VALUE ? String.valueOf(rideId) : "null";
    }

    /**
     * Ride id sent with the action-details request; it may be null.
     */
    @Nullable
    protected abstract Long getSupportRideId();

    /**
     * Receives the executed flag that SupportActionActivity returns under request code 2048.
     */
    protected abstract void onActionExecuted(boolean sendToZendesk);

    //region listeners
    @Override
    public void onAccountDetailsLoaded(@NonNull SupportAccountDetails details) {

    }

    /**
     * The account and option callbacks are empty here, so subclasses override only those they
     * need.
     */
    @Override
    public void onAccountInfoLoaded(@NonNull SupportAccountInfo details) {

    }

    @Override
    public void onAccountStatusLoaded(@NonNull SupportAccountStatus status) {

    }

    @Override
    public void onSupportOptionChanged( @NonNull @NotNull int selectedOption) {

    }
    //endregion

    @Override
    public void finish() {
        // Disposing before super.finish() stops help-center work for a closing screen. Nulling the
        // field makes a repeated finish() skip it.
        if (helpCenterDisposable != null) {
            helpCenterDisposable.dispose();
            helpCenterDisposable = null;
        }
        super.finish();
    }

    @Override
    public void onLoadStarted() {
        AnalyticsLogger.logCustomProperty("help_center_click", MParticle.EventType.Transaction, new HashMap<String, String>() {{
            put("ride_id", getRideIdString());
            // The status is "null" unless the screen was started in a ride and a ride id is
            // stored.
            put("ride_status", isStartedInRide() && rideRepository.getRideId().isPresent() ? rideStatusNameOf(BaseSupportActivity.this) : "null");
            put("origin", getSupportOrigin());
        }});
    }

    protected void logIncidentClick(String type){
        // Null or empty action ids are not logged.
        if (!TextUtils.isEmpty(type)) {
            AnalyticsLogger.logCustomProperty("support_center_incident_click", MParticle.EventType.Transaction, new HashMap<String, String>() {{
                put("origin", getIncidentOrigin());
                put("incident_type", type);
                put("ride_id", getRideIdString());
            }});
        }
    }

    protected void logSupportImpression(){
        AnalyticsLogger.logCustomProperty("support_center_impression", MParticle.EventType.Other, new HashMap<String, String>() {{
            put("ride_id", getRideIdString());
            put("ride_status", isStartedInRide() && rideRepository.getRideId().isPresent() ? rideStatusNameOf(BaseSupportActivity.this) : "null");
            put("origin", getSupportOrigin());
        }});
    }

    @Override
    public void onSupportActionClick(@NonNull SupportAction baseSupportAction) {
        logger.debug("SupportCenter: onSupportActionClick " + baseSupportAction);
        // Offline clicks show a connection error and log nothing.
        if (ConnectivityUtils.isConnected(this)) {
            logIncidentClick(baseSupportAction.getActionId());
            switch (baseSupportAction.getActionInfo().getActionListType()) {
                case ActionTypeWeb:
                    // Web and help-center actions without parameters do nothing.
                    if (baseSupportAction.getActionInfo().getActionParameters() != null) {
                        onLoadFinished(true);
                        Intent intent = new Intent(this, SupportCenterWebViewActivity.class);
                        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", baseSupportAction.getActionInfo().getActionParameters().getUrl());
                        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", getString(R.string.support_title));
                        startActivityWithSlide(intent);

                        // The loading state is cleared with a 500 ms argument after the web view
                        // starts.
                        helpCenterController.setLoading(false, 500);
                    }
                    break;

                case ActionTypeView:
                    // Details are fetched with the subclass's ride id; the result opens
                    // SupportActionActivity.
                    fetchActionDetails(baseSupportAction, getSupportRideId());
                    break;
                case ActionTypeEmail:
                    logger.info("SupportCenter: click on platforms email");
                    // A null view is passed, so no view is disabled for this path.
                    onSendFeedbackClick(baseSupportAction, null);
                    break;
                case ActionTypeHelpCenter:
                    logger.info("SupportCenter: click on faq");
                    if (baseSupportAction.getActionInfo().getActionParameters() != null) {
                        // The returned disposable replaces the stored one and is disposed in
                        // finish().
                        helpCenterDisposable = helpCenterController.openHelpCenter(baseSupportAction.getActionInfo().getActionParameters().getHelpCenterUrl(),
                                baseSupportAction.getActionInfo().getActionParameters().getCategoryId());
                    }
                    break;
            }
        } else {
            DialogUtils.showConnectionError(this);
        }
    }

    protected void onSendFeedbackClick(@Nullable SupportAction action, View v) {
        logger.info("SupportCenter: onSendUsFeedbackClick");
        disableViewTemporarily(v);
        sendSupportEmail(resolveSupportEmail(action), v);
    }

    //region Send email
    private String resolveSupportEmail(@Nullable SupportAction action) {
        // The action's own email wins; a null action or an empty email uses the default provider.
        String supportEmail = action != null ? action.getEmail() : null;
        if (!TextUtils.isEmpty(supportEmail)) {
            return supportEmail;
        }
        return defaultEmailProvider.getDefaultSupportEmail();
    }

    private void sendSupportEmail(String supportEmail, View v) {
        disableViewTemporarily(v);
        try {
            // Missing credentials pass a null user to the sender.
            WhoAmI user = credentialsRepository.getCredentials().orElse(null);
            emailSender.sendEmailWithLogs(user, supportEmail, getLastRideId());
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.couldnt_start_email_app), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static entry used by the anonymous analytics maps to read the private status name.
     */
    static String rideStatusNameOf(BaseSupportActivity activity) {
        return activity.getRideStatusName();
    }

    private String getRideStatusName() {
        RideStatus status = rideStatusProvider.getRideStatus();
        // A null status is logged as the string "null".
        return status != null ? status.name() : "null";
    }
    //endregion

    //region support action details
    protected void fetchActionDetails(@NonNull final SupportAction supportAction, @Nullable final Long rideId) {
        Optional<WhoAmI> whoAmIOptional = credentialsRepository.getCredentials();
        // Without credentials no request is sent and the loading state is left unchanged.
        if (whoAmIOptional.isPresent()) {
            onLoadFinished(true);
            // Success opens the action screen; failure ends loading and shows the error dialog.
            new GetSupportActionDetailsRequest(whoAmIOptional.get(), getCityId(), getClientInfo(), "1", rideId, supportAction.getActionId(),
                    getSupportActionDetailsResponse -> openSupportActionActivity(supportAction, getSupportActionDetailsResponse),
                    this::onActionDetailsError
            ).send();
        }
    }

    protected void fetchSupportActions(@NonNull final WhoAmI whoAmI, @Nullable final Long rideId, @NonNull ResponseListener<GetSupportActionsListResponse> callback, @NonNull ErrorListener errorCallback) {
        new GetSupportActionsListRequest(whoAmI, getCityId(), getClientInfo(), "1", rideId, callback, errorCallback).send();
    }

    private void onActionDetailsError(APIError error) {
        logger.warning("Support: get action details error");
        // onLoadFinished(false) runs before the dialog.
        onLoadFinished(false);
        showErrorDialog(error, null);
    }

    private void openSupportActionActivity(SupportAction supportAction, final GetSupportActionDetailsResponse actionDetailsResponse) {
        logger.debug("Support: get action details response");
        Intent intent = new Intent(this, SupportActionActivity.class);
        intent.putExtra("via.rider.activities.support.SupportActionActivity.SUPPORT_ORIGINAL_ACTION_EXTRA", supportAction);
        intent.putExtra("via.rider.activities.support.SupportActionActivity.SUPPORT_ACTION_DETAILS_EXTRA", actionDetailsResponse);
        // forward this activity's extras as well
        intent.putExtras(getIntent());
        // 2048 is the request code that onActivityResult checks.
        startActivityForResultSlide(intent, 2048);
        helpCenterController.setLoading(false, 500);
    }
    //endregion

    //region Lifecycle methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so click handlers that use it must not run before onCreate.
        helpCenterController = new HelpCenterController(this, this);
        // Both fields point to the same repository instance.
        supportConfiguration = localFeatureToggleRepository;
        remoteConfig = localFeatureToggleRepository;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 2048 with non-null data is handled. The flag defaults to
        // false when missing.
        if (requestCode == 2048 && resultCode == RESULT_OK) {
            if (data != null) {
                onActionExecuted(data.getBooleanExtra("via.rider.activities.support.SupportCenterActivity.ACTION_EXECUTED_EXTRA", false));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //endregion

    private void disableViewTemporarily(@NonNull View v) {
        // A null view is skipped, which happens when the email action comes from a list click.
        if (v != null) {
            v.setClickable(false);
            // The view stays unclickable for 1000 ms to absorb repeated taps.
            v.postDelayed(() -> reenableView(v), 1000);
        }
    }

    private static void reenableView(View view) {
        view.setClickable(true);
    }

}
