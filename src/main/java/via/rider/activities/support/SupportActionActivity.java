/*
 * Shows one support incident and lets the rider act on it: onCreate reads a support action and its
 * details from the launching intent, finishes early if either is missing, then fills the header,
 * icon and optional ride card. The action button dispatches on the details type to dialing the
 * driver, a server request, a web view or an email with logs, and these handlers send analytics
 * interactions. A server request shows progress; its response opens a dialog whose confirmation
 * finishes the activity with a refresh flag. The read methods set supportAction and actionDetails
 * as a side effect, and later handlers read those fields.
 */
package via.rider.activities.support;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.HashMap;

import ridewithvia.RMVOnDemand.R;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.ResizableImageView;
import via.rider.features.history.list.presentation.HistoryActivity;
import via.rider.features.support.SupportEmailSender;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.support.SupportAction;
import via.rider.frontend.entity.support.enums.icons.SupportActionBigIcon;
import via.rider.frontend.entity.support.enums.icons.SupportActionResponseIcon;
import via.rider.frontend.request.SupportActionRequest;
import via.rider.frontend.response.ExecuteSupportActionResponse;
import via.rider.frontend.response.GetSupportActionDetailsResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.Optional;
import via.rider.util.DateFormatUtils;
import via.rider.util.DialogUtils;
import via.rider.util.PermissionsHelper;

/**
 * Shows support actions, each driven by a matching backend response.
 */
public class SupportActionActivity extends InjectedSupportActionBase implements View.OnClickListener {
    private static final ViaLogger logger = ViaLogger.getLogger(SupportActionActivity.class);

    /**
     * Sends the support email with logs; within this class it is only read, in sendEmailAction.
     */
    SupportEmailSender supportService;

    private CustomTextView toolbarTitle;

    private CustomTextView issueTitle;
    private CustomTextView issueSubText;
    private CustomButton actionButton;
    private ResizableImageView skylineImage;
    private CustomTextView goToHistoryView;
    private ImageView noShowLogo;

    private View rideDetailsCard;
    private CustomTextView rideOrigin;
    private CustomTextView rideDestination;
    private CustomTextView rideDate;
    private CustomTextView rideTime;
    private CustomTextView rideCost;

    private RelativeLayout progressLayout;

    /**
     * Set by readOriginalAction and readActionDetails; both are non-null once onCreate gets past
     * its early finish, which click handlers rely on.
     */
    private SupportAction supportAction;
    private GetSupportActionDetailsResponse actionDetails;

    /**
     * Tracks pending permission requests; it only learns the outcome through
     * onRequestPermissionsResult, which must keep forwarding to it.
     */
    private PermissionsHelper permissionHelper = new PermissionsHelper();

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_support_action;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGoToHistory:
                logger.debug("Support: go to ride history click");
                // Blocks a second tap for one second so a double tap cannot push HistoryActivity
                // twice.
                disableTemporarily(goToHistoryView);
                startActivityWithSlide(new Intent(SupportActionActivity.this, HistoryActivity.class));
                break;
            case R.id.cbIssueAction:
                // actionDetails cannot be null here, because listeners are only attached in
                // bindDetails, after onCreate has checked both extras.
                onIssueActionClick(actionDetails);
                break;
        }
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressLayout = findViewById(R.id.rlProgressLayout);

        // Without a toolbar, toolbarTitle stays null, and setToolbarTitle then skips the title.
        if (toolbar != null) {
            toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        }

        issueTitle = findViewById(R.id.tvIssueTitle);
        issueSubText = findViewById(R.id.tvIssueSubText);
        actionButton = findViewById(R.id.cbIssueAction);
        skylineImage = findViewById(R.id.ivIssueDetailsBottomSkyline);
        goToHistoryView = findViewById(R.id.tvGoToHistory);

        noShowLogo = findViewById(R.id.ivReviewingNoShowLogo);

        rideDetailsCard = findViewById(R.id.cvIssueRideDetails);
        rideDate = findViewById(R.id.tvIssueRideDetailsDate);
        rideTime = findViewById(R.id.tvIssueRideDetailsTime);
        rideCost = findViewById(R.id.tvIssueRideDetailsCost);
        rideOrigin = findViewById(R.id.tvIssueRideDetailsOrigin);
        rideDestination = findViewById(R.id.tvIssueRideDetailsDestination);

        // Both reads assign their fields; because of short-circuiting, a missing action leaves
        // actionDetails unread and null. Either case finishes with a result of false, so the
        // caller is told not to refresh.
        if (readOriginalAction() == null || readActionDetails() == null) {
            logger.warning("Support: no issue type specified, finishing activity");
            finishWithResult(false);
            return;
        }

        // The ride id is null when the details carry no ride summary; logImpression then records
        // the text "null".
        logImpression(supportAction.getActionId(), actionDetails.getRideSummary() != null ? actionDetails.getRideSummary().getRideId() : null);

        bindDetails(supportAction, actionDetails);
    }

    /**
     * Builds the event map as an anonymous HashMap subclass, so every key is always present, with
     * a missing ride id written as the string "null".
     */
    private void logImpression(@NonNull String incidentType, @Nullable Long rideId) {
        AnalyticsLogger.logCustomProperty("support_center_incident_impression", MParticle.EventType.Other, new HashMap<String, String>() {
            {
                // Falls back to "support_center" when the launcher passed no origin or an empty
                // one.
                put("origin", getIncidentOrigin());
                put("incident_type", incidentType);
                put("ride_id", rideId == null ? "null" : String.valueOf(rideId));
            }
        });
    }

    /**
     * Records which contact option the rider chose; requestServerAction passes the literal "null"
     * as its option.
     */
    private void logInteraction(@NonNull String incidentType, @NonNull String contactOption, Long rideId) {
        AnalyticsLogger.logCustomProperty("support_center_incident_interaction", MParticle.EventType.Transaction, new HashMap<String, String>() {
            {
                put("incident_type", incidentType);
                put("contact_option", contactOption);
                put("ride_id", rideId != null ? String.valueOf(rideId) : "null");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the helper run the callback given in callDriver, so the call or dial
        // only starts after this arrives.
        permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void onIssueActionClick(@NonNull GetSupportActionDetailsResponse issue) {
        logger.debug("Support: issue action click: " + issue);
        disableTemporarily(actionButton);

        // Each detail type reads different parameters from the execute action. Call, server and
        // email assume their parameters exist, while only the web branch
        // checks for null parameters first.
        switch (issue.getExecuteAction().getActionDetailsType()) {
            case ActionDetailsCall:
                callDriver(issue.getExecuteAction().getExecuteActionParameters().getDriverPhoneNumber());
                break;
            case ActionDetailsServer:
                // The server branch reads the ride id from the ride summary, sending null when the
                // response has none.
                requestServerAction(issue.getRideSummary() != null ? issue.getRideSummary().getRideId() : null, supportAction.getActionId());
                break;
            case ActionDetailsWeb:
                openWebAction(issue);
                break;
            case ActionDetailsEmail:
                sendEmailAction(issue.getExecuteAction().getExecuteActionParameters().getSupportEmail());
                break;
            default:
                // no actions
                break;
        }
    }

    /**
     * With null parameters nothing happens, not even the analytics event; otherwise the URL and a
     * fixed support title are passed as extras to the web view activity.
     */
    private void openWebAction(@NonNull GetSupportActionDetailsResponse issue) {
        if (issue.getExecuteAction().getExecuteActionParameters() != null) {
            logInteraction(supportAction.getActionId(), "zd_ticket", getRideId(issue));
            Intent i = new Intent(SupportActionActivity.this, SupportCenterWebViewActivity.class);
            i.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", issue.getExecuteAction().getExecuteActionParameters().getUrl());
            i.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", getString(R.string.support_title));
            startActivityWithSlide(i);
        }
    }

    /**
     * Progress is shown and hidden around a synchronous call, so on return it is always hidden
     * again, including after a missing email app raises ActivityNotFoundException.
     */
    private void sendEmailAction(@NonNull String supportEmailAddress) {
        logger.info("SupportCenter: onSendUsFeedbackClick");
        logInteraction(supportAction.getActionId(), "email", getRideId(actionDetails));
        setProgressVisible(true);
        // With no stored credentials the email is still sent, with null in place of the rider
        // identity.
        Optional<WhoAmI> credentials = credentialsRepository.getCredentials();
        try {
            supportService.sendEmailWithLogs(credentials.orElse(null), supportEmailAddress, getLastRideId());
        } catch (ActivityNotFoundException e) {
            DialogUtils.showAlert(this, getString(R.string.couldnt_start_email_app));
        }
        setProgressVisible(false);
    }

    /**
     * Clickability is restored by a runnable posted on the view itself, so it runs on the UI
     * thread one second later.
     */
    private void disableTemporarily(@NonNull final View v) {
        // block clicks for one second from now
        v.setClickable(false);
        v.postDelayed(() -> makeClickable(v), 1000);
    }

    private static void makeClickable(View v) {
        v.setClickable(true);
    }

    @Nullable
    private SupportAction readOriginalAction() {
        // The cast yields null when the extra is absent; the result is both stored and returned so
        // onCreate can test it.
        supportAction = (SupportAction)getIntent().getSerializableExtra("via.rider.activities.support.SupportActionActivity.SUPPORT_ORIGINAL_ACTION_EXTRA");
        return supportAction;
    }

    @Nullable
    private GetSupportActionDetailsResponse readActionDetails() {
        actionDetails = (GetSupportActionDetailsResponse)getIntent().getSerializableExtra("via.rider.activities.support.SupportActionActivity.SUPPORT_ACTION_DETAILS_EXTRA");
        return actionDetails;
    }

    private void setActionButtonText(@NonNull String text) {
        actionButton.setText(text);
    }

    private void setIssueTitle(@NonNull String text) {
        issueTitle.setText(text);
    }

    /**
     * An empty or null cost hides the view rather than showing a blank line.
     */
    private void setRideCost(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            rideCost.setVisibility(View.GONE);
        } else {
            rideCost.setText(text);
            rideCost.setVisibility(View.VISIBLE);
        }
    }

    private void setRideDate(@NonNull String text) {
        rideDate.setText(text);
    }

    private void setRideDestination(@NonNull String text) {
        rideDestination.setText(text);
    }

    private void setRideOrigin(@NonNull String text) {
        rideOrigin.setText(text);
    }

    /**
     * Non-empty text is wrapped in a formatted string resource; null or empty hides the time row,
     * as bindDetails does when a descriptive text replaces the timestamp.
     */
    private void setRideTime(@Nullable String text) {
        if (!TextUtils.isEmpty(text)) {
            rideTime.setText(getString(R.string.support_action_ride_time, text));
            rideTime.setVisibility(View.VISIBLE);
        } else
            rideTime.setVisibility(View.GONE);
    }

    private void setIssueSubText(@NonNull String text) {
        issueSubText.setText(text);
    }

    /**
     * Null or empty text falls back to the generic support title.
     */
    private void setToolbarTitle(@Nullable String text) {
        if (toolbarTitle != null) {
            if (TextUtils.isEmpty(text))  {
                text = getString(R.string.support_title);
            }
            toolbarTitle.setText(text);
        }
    }

    /**
     * A null icon keeps whatever image the logo view already has. Hiding the subtext and action
     * button means the action cannot be run a second time from this screen.
     */
    private void showConfirmation(@NonNull String text, @Nullable SupportActionResponseIcon icon) {
        if (icon != null) {
            noShowLogo.setImageResource(icon.getIconResId());
        }

        noShowLogo.setVisibility(View.VISIBLE);

        issueSubText.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        setIssueTitle(text);
    }

    private void setProgressVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Request code 4 identifies this request to the helper. The lambda receives whether call
     * permission was granted, and dialPhone uses that to choose between calling directly and
     * opening the dialer, which is why the lint check is suppressed.
     */
    @SuppressLint("MissingPermission")
    private void callDriver(@NonNull final String driverPhoneNumber) {
        permissionHelper.requestPermission(
                this,
                4,
                hasCallPermissions -> dialPhone(driverPhoneNumber, hasCallPermissions),
                PermissionsHelper.permissionCallback);
    }

    /**
     * Offline, a connection error dialog is shown; online but without credentials, the method
     * returns silently with no progress and no analytics. Only the full path shows progress, which
     * a handler below later hides.
     */
    private void requestServerAction(@Nullable Long rideId, @NonNull String serverActionId) {
        if (ConnectivityUtils.isConnected(this)) {

            Optional<WhoAmI> credentialsOptional = credentialsRepository.getCredentials();
            if (credentialsOptional.isPresent()) {
                setProgressVisible(true);
                logInteraction(supportAction.getActionId(), "null", rideId);
                new SupportActionRequest(
                        credentialsOptional.get(),
                        getCityId(),
                        getClientInfo(),
                        "1",
                        rideId,
                        serverActionId,
                        this::handleExecuteResponse,
                        this::handleExecuteError
                ).send();
            }
        } else {
            DialogUtils.showConnectionError(this);
        }
    }

    /**
     * A null response just hides progress, leaving the screen as it was and the activity open.
     */
    private void handleExecuteResponse(ExecuteSupportActionResponse response) {
        logger.info("SupportCenter: execute support action response");
        if (response != null) {
            showExecuteResult(response);
        }
        setProgressVisible(false);
    }

    /**
     * Progress is hidden before the error dialog so the two never show together.
     */
    private void handleExecuteError(APIError apiError) {
        logger.warning("SupportCenter: execute support action error");
        setProgressVisible(false);
        showErrorDialog(apiError, null);
    }

    /**
     * The result code is always RESULT_OK; the boolean extra alone tells the calling support
     * screen whether to reload its list.
     */
    private void finishWithResult(boolean shouldRefresh) {
        logger.debug("SupportCenter: finishing with result == " + shouldRefresh);
        setResult(RESULT_OK, new Intent().putExtra("via.rider.activities.support.SupportCenterActivity.ACTION_EXECUTED_EXTRA", shouldRefresh));
        finish();
    }

    private String getIncidentOrigin() {
        String origin = getIntent().getStringExtra("via.rider.activities.support.SupportCenterActivity.EXTRA_ACTIVITY_INCIDENT_ORIGIN");
        return TextUtils.isEmpty(origin) ? "support_center" : origin;
    }

    /**
     * Prefers the ride from the details' summary; otherwise falls back to the current ride, but
     * only when the screen was started during a ride. For example, no summary and not started in a
     * ride gives null.
     */
    @Nullable
    private Long getRideId(@Nullable GetSupportActionDetailsResponse issue) {
        if (issue != null && issue.getRideSummary() != null) {
            return issue.getRideSummary().getRideId();
        }

        // The presence check makes orElse(null) here always return a value.
        if (isStartedInRide() && rideRepository.getRideId().isPresent()) {
            return rideRepository.getRideId().orElse(null);
        }

        return null;
    }

    /**
     * The dialog button uses the first server button's text, or the OK string when the list is
     * null or empty. The confirmation view is updated behind the dialog, and confirming the dialog
     * finishes the activity.
     */
    private void showExecuteResult(@NonNull ExecuteSupportActionResponse executeSupportActionResponse) {
        logger.info("SupportCenter: reportAndLogout execute support action response");

        final String okButtonTitle = (executeSupportActionResponse.getButtons() != null && !executeSupportActionResponse.getButtons().isEmpty()) ?
                executeSupportActionResponse.getButtons().get(0).getText() :
                getString(R.string.ok);
        DialogUtils.showTitledDialogWithListener(
                this,
                executeSupportActionResponse.getTitle(),
                executeSupportActionResponse.getBody(),
                okButtonTitle,
                this::onDialogConfirmed);
        if (!TextUtils.isEmpty(executeSupportActionResponse.getConfirmationText())) {
            showConfirmation(
                    executeSupportActionResponse.getConfirmationText(),
                    executeSupportActionResponse.getSupportActionResponseIcon());
        }
    }

    /**
     * Any dismissal through the button finishes with refresh true, because the action has now run
     * on the server.
     */
    private void onDialogConfirmed(DialogInterface dialogInterface, int which) {
        finishWithResult(true);
    }

    /**
     * Called once from onCreate after both extras are known to be present; it attaches the click
     * listeners, so no click can happen before this.
     */
    private void bindDetails(@NonNull SupportAction supportActionType, @NonNull GetSupportActionDetailsResponse issue) {
        // set click listeners
        goToHistoryView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        rideDetailsCard.setOnClickListener(this);

        // Without action parameters, the accident icon and the generic support title are used.
        if (supportActionType.getActionInfo().getActionParameters() != null) {
            skylineImage.setImageResource(supportActionType.getActionInfo().getActionParameters().getSupportActionBigIcon().getIconResId());
            setToolbarTitle(supportActionType.getActionInfo().getActionParameters().getActionViewTitle());
        } else {
            skylineImage.setImageResource(SupportActionBigIcon.ACCIDENT.getIconResId());
            setToolbarTitle(getString(R.string.support_title));
        }
        setIssueTitle(issue.getHeader());
        setIssueSubText(issue.getSubHeader());
        setActionButtonText(issue.getActionButtonTitle());
        // An empty link text keeps the layout's default label.
        if (!TextUtils.isEmpty(issue.getGoToRideHistoryLinkText())) {
            goToHistoryView.setText(issue.getGoToRideHistoryLinkText());
        }

        // if present, populates ride details view
        if (issue.getRideSummary() != null) {
            setRideCost(issue.getRideSummary().getAmountChargedStr());
            // With no descriptive text, date and time are both formatted from the timestamp; with
            // text, that text stands in as the date and the time row is hidden.
            if (TextUtils.isEmpty(issue.getRideSummary().getRideOccurrenceDescription().getText())) {
                setRideDate(DateFormatUtils.formatDate(issue.getRideSummary().getRideOccurrenceDescription().getTimestamp()));
                setRideTime(DateFormatUtils.formatTime(issue.getRideSummary().getRideOccurrenceDescription().getTimestamp()));
            } else {
                setRideDate(issue.getRideSummary().getRideOccurrenceDescription().getText());
                setRideTime(null);
            }
            setRideOrigin(issue.getRideSummary().getOrigin());
            setRideDestination(issue.getRideSummary().getDestination());
        }
    }

    private void dialPhone(String phoneNumber, Boolean hasCallPermissions) {
        // The ride id may be null when no ride summary or current ride is available.
        logInteraction(supportAction.getActionId(), "phone", getRideId(actionDetails));
        // ACTION_CALL dials at once and needs the granted permission; ACTION_DIAL only opens the
        // dialer with the number filled in.
        Intent intent = new Intent(hasCallPermissions ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // The new-task flag starts the phone app in its own task rather than on top of this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
