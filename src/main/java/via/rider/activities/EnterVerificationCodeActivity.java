/*
 * Runs the phone verification code screen: the rider types a code, or the SMS Retriever fills it
 * in, and the activity checks it with the backend, optionally passing through a web verification
 * step, before continuing into one of several flows. After a successful check,
 * continueAfterVerification and handleVerifiedCode decide between creating an account, going to
 * payment setup, updating the profile phone, signing in an existing rider or opening sign-up. Most
 * requests finish in callbacks that chain further async steps: an account request, a city and
 * account use case, loading the logged-in user data, a last-location lookup, and finally starting
 * the main activity on a cleared task. The progress overlay is shared state: it is shown while a
 * request is in flight, and onNextClicked reads it to refuse a second submission. Two broadcast
 * receivers and a resend countdown are attached to the activity lifecycle, and the bottom support
 * sheet offers resend, call, contact support and cancel.
 */
package via.rider.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.inject.Inject;

import kotlin.Unit;

import ridewithvia.RMVOnDemand.R;
import via.rider.ViaRiderApplication;
import via.rider.account.data_manager.AccountManager;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.authentication.AuthenticationLogEvent;
import via.rider.analytics.logs.authentication.LoginScreenImpressionAnalyticsLog;
import via.rider.analytics.logs.authentication.SMSVerificationActionLog;
import via.rider.analytics.logs.authentication.VerificationCompletedLog;
import via.rider.analytics.logs.authentication.VerificationLogEvent;
import via.rider.analytics.logs.billing.BillingAnalyticsLog;
import via.rider.builders.PaymentMethodIntentBuilder;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.CustomTypefaceSpan;
import via.rider.components.support.EnterVerificationBottomSupportSheet;
import via.rider.components.verification.InputCodeView;
import via.rider.features.authentication.login.LoginManager;
import via.rider.features.signup.AddPaymentMethodOnSignupActivity;
import via.rider.features.signup.usecase.AccountAndCityResult;
import via.rider.features.signup.usecase.GetAccountAndCityAfterSignupUseCase;
import via.rider.features.splash.usecase.LoadLoggedInUserDataUseCase;
import via.rider.features.splash.usecase.LoadSplashUseCase;
import via.rider.features.splash.usecase.SubServiceFlowType;
import via.rider.features.support.DefaultSupportEmailProvider;
import via.rider.features.support.SupportEmailSender;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.payment.BillingType;
import via.rider.frontend.entity.payment.PaymentMethodForInit;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.person.PhoneDetails;
import via.rider.frontend.entity.rider.RiderInfo;
import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.frontend.entity.verification.VerificationType;
import via.rider.frontend.entity.weblogin.ExistingRiderAccount;
import via.rider.frontend.error.PhoneVerificationGeneralError;
import via.rider.frontend.error.PhoneVerificationUserError;
import via.rider.frontend.request.CheckVerificationRequest;
import via.rider.frontend.request.CreateAccountRequest;
import via.rider.frontend.request.UpdateProfileRequest;
import via.rider.frontend.request.WebVerificationRequest;
import via.rider.frontend.response.CreateAccountResponse;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.UpdateProfileResponse;
import via.rider.frontend.response.VerificationResponse;
import via.rider.frontend.response.WebVerificationResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.entity.InfraWebVerificationState;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.interfaces.DialogActionListener;
import via.rider.interfaces.ProfileUpdateCallbacks;
import via.rider.managers.CallbackHolder;
import via.rider.managers.SettingsManager;
import via.rider.model.MParticleLoginType;
import via.rider.model.PhoneVerificationFlow;
import via.rider.model.viewModel.CreateAccountViewModel;
import via.rider.model.viewModel.GoogleSignInViewModel;
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint;
import via.rider.util.AnnouncementDialogHelper;
import via.rider.util.BaseTextHelper;
import via.rider.util.CityConfigSynchronizer;
import via.rider.util.ClientInfoProvider;
import via.rider.util.DialogUtils;
import via.rider.util.GeoUtils;
import via.rider.util.LocationProvider;
import via.rider.util.LoginAnalyticsUtil;
import via.rider.util.PermissionsHelper;
import via.rider.util.RtlTextUtils;
import via.rider.util.TypefaceUtils;
import via.rider.util.login.LoginHelper;

/**
 * Implements both listener interfaces itself: onCodeEntered submits automatically once the input
 * view reports the code is complete, and onClick routes every button on the screen, including
 * those inside the bottom support sheet, through one switch.
 */
public class EnterVerificationCodeActivity extends InjectableEnterVerificationCodeActivity implements View.OnClickListener, InputCodeView.OnCodeEnteredListener {

    private static final ViaLogger logger = ViaLogger.getLogger(EnterVerificationCodeActivity.class);

    /**
     * Starts as SMS and is replaced by requestNewCode when the rider asks for a call or a resend;
     * it is saved across recreation and reported in the verification analytics events.
     */
    private VerificationType verificationType = VerificationType.SMS;
    /**
     * Created in the constructor, so it exists before any lifecycle callback; permission results
     * are forwarded to it in onRequestPermissionsResult.
     */
    private PermissionsHelper permissionHelper;

    private EnterVerificationBottomSupportSheet bottomSupportSheet;
    /**
     * Read by the SMS receiver, which fills in a retrieved code, and by trackCodeVerified, which
     * logs the current code; the receiver checks it for null because a broadcast could in
     * principle arrive before initInputViews runs.
     */
    private InputCodeView codeInputView;
    private LinearLayout resendCodeLayout;
    /**
     * Its visibility also serves as the in-flight flag: the real verification path in
     * onNextClicked sends nothing while it is visible.
     */
    private RelativeLayout progressLayout;
    /**
     * Initialised from the launching intent and set to true after a successful resend; it is
     * passed into every VerificationLogEvent.
     */
    private boolean triggeredByRider;
    private CustomButton loginWithPasswordButton;

    /**
     * Used by two paths: loading data after an existing rider signs in, and loading data after a
     * new account is created; both run in the activity's lifecycle coroutine scope.
     */
    @Inject
    LoadLoggedInUserDataUseCase loadLoggedInUserDataUseCase;
    @Inject
    protected GetAccountAndCityAfterSignupUseCase getAccountAndCityAfterSignupUseCase;
    @Inject
    SupportEmailSender supportEmailSender;
    /**
     * Only getSupportEmail is read here, in onStart, to decide whether the contact-support row in
     * the sheet is shown.
     */
    @Inject
    DefaultSupportEmailProvider sessionManager;

    public EnterVerificationCodeActivity() {
        permissionHelper = new PermissionsHelper();
    }

    /**
     * A null result is treated the same as BillingType.NONE in continueAfterVerification, which
     * makes the flow create the account directly without a payment step.
     */
    @Nullable
    private BillingType getBillingType() {
        return (BillingType) getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_BILLING_TYPE");
    }

    /**
     * Returns null when the extra is missing; onNextClicked and requestNewCode then send no
     * request, and getPhoneNumberExtra shows an empty number.
     */
    private PhoneDetails getPhoneDetailsExtra() {
        if (getIntent().hasExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO")) {
            return (PhoneDetails) getIntent().getSerializableExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO");
        } else {
            return null;
        }
    }

    /**
     * Returns null when the extra is missing, and in that case continueAfterVerification matches
     * neither flow and does nothing.
     */
    private PhoneVerificationFlow getVerificationFlowExtra() {
        if (getIntent().hasExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_VERIFICATION_FLOW")) {
            return (PhoneVerificationFlow) getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_VERIFICATION_FLOW");
        } else {
            return null;
        }
    }

    /**
     * Reads the rider info from whichever activity is passed in, not from this one; the billing
     * web flow passes the payment screen, whose intent carries the rider info as edited there.
     */
    private RiderInfo getRiderInfoFromActivity(ViaRiderActivity activity) {
        RiderInfo riderInfoTemp = null;
        if (activity.getIntent().hasExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT")) {
            riderInfoTemp = (RiderInfo) activity.getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT");
        }

        return riderInfoTemp;
    }

    private RiderInfo getRiderInfoExtra() {
        RiderInfo riderInfo = null;
        if (getIntent().hasExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT")) {
            riderInfo = (RiderInfo) getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT");
        }

        return riderInfo;
    }


    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_verification_code;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    /**
     * The SMS Retriever is started first so its broadcast can be caught as early as possible; the
     * views are then bound before onStart and onBackPressed use bottomSupportSheet, and
     * initSupportSheet also starts the first 30 second resend countdown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startSmsRetriever();

        initProgressLayout();

        initInputViews();

        initSupportSheet();

        initLoginWithPasswordButton();

        readTriggeredByRiderExtra();

        ViewCompat.setAccessibilityHeading(findViewById(R.id.tvScreenTitle), true);

    }

    @Override
    public void onCodeEntered(String code, boolean doneEntering) {
        if (doneEntering) {
            onNextClicked();
        }
    }

    /**
     * Missing intent or extras leave the field false; the value is reread on every onCreate
     * because it is not part of the saved instance state.
     */
    private void readTriggeredByRiderExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extra = intent.getExtras();
            if (extra != null) {
                triggeredByRider = extra.getBoolean("triggered_by_rider", false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An expanded support sheet consumes the first back press by collapsing; only when it is
        // already collapsed does back leave the screen.
        if (bottomSupportSheet.isExpanded()) {
            bottomSupportSheet.collapse();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the SMS receiver in case no code was ever retrieved; unregisterSmsReceiver
        // tolerates a receiver that was already removed or never registered.
        unregisterSmsReceiver();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the chosen channel, such as CALL after "call me", so that analytics after rotation
        // or process recreation still report the channel the code was sent through.
        outState.putSerializable("verification_type", verificationType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The key check keeps the default SMS when the saved bundle did not contain a type.
        if (savedInstanceState.containsKey("verification_type")) {
            verificationType = (VerificationType) savedInstanceState.getSerializable("verification_type");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the helper finish any permission request it started, after the base class handled
        // its own.
        permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 50 is the WebVerificationActivity launch in handleWebVerificationResponse;
        // if the rider cancels that page, this screen closes too instead of returning to a code
        // that has already been checked. A successful web result arrives through
        // webVerificationReceiver, not here.
        if (requestCode == 50 && resultCode == RESULT_CANCELED)
        {
            finish();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so web verification results are handled
        // only while the activity is visible.
        WebVerificationActivity.registerResultReceiver(this, webVerificationReceiver);
        // The contact-support row is shown only when a support email is available; this is
        // rechecked every time the activity becomes visible.
        if(sessionManager.getSupportEmail() != null) {
            bottomSupportSheet.showContactSupport();
        }else {
            bottomSupportSheet.hideContactSupport();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        WebVerificationActivity.unregisterResultReceiver(this, webVerificationReceiver);
    }

    public void setProgressVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the overlay takes no layout space when hidden.
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onNextClicked() {
        // With no connection nothing is sent and only the connection error dialog appears; the
        // keyboard stays open.
        if (!ConnectivityUtils.isConnected(this)) {
            DialogUtils.showConnectionErrorDialog(this, null);
            return;
        }
        KeyboardUtils.hideKeyboard(this);

        final PhoneDetails details = getPhoneDetailsExtra();

        // In fake verification mode no network request is made and the code is compared locally;
        // the phone number is still stored as verified so later steps behave as after a real
        // check.
        if(keepScreenOnManager.isFakeVerificationEnabled()) {
            logger.debug("SMSVerification: fake verification mechanism");

            // Without phone details neither mode does anything, so the rider stays on the screen
            // with the code entered.
            if(details != null) {
                // The fake verification accepts only this fixed code
                if (codeInputView.getCode().equals("1234")) {
                    ViaRiderApplication.getInstance().getRiderModel().setVerifiedPhoneNumber(details.getE164Format());

                    // The fake path always reports a logged-in session, since there is no server
                    // response to inspect.
                    trackCodeVerified(true, verificationType, true);

                    trackVerificationCompleted(true);

                    continueAfterVerification();
                } else {
                    DialogUtils.showMessageDialog(this, getString(R.string.verify_phone_fake_error_msg),
                            (dialog, which) -> onFakeErrorDialogClick(dialog, which));
                }
            }
        } else if (progressLayout.getVisibility() != View.VISIBLE) {
            if(details != null) {
                setProgressVisible(true);

                // The credentials can be absent for a rider who has not signed in yet, in which
                // case null is sent as the WhoAmI; the response and error go to
                // handleVerificationResult and handleCodeVerificationError with the same phone
                // details.
                new CheckVerificationRequest(
                        (WhoAmI) credentialsRepository.getCredentials().orElse(null),
                        details.getE164Format(),
                        details.getCountryPhoneCode(),
                        codeInputView.getCode(),
                        getCityId(),
                        getClientInfo(),
                        response -> handleVerificationResult(details, response),
                        error -> handleCodeVerificationError(details, error),
                        getDefaultSignUpType()).send();
            }
        }
    }

    private void onFakeErrorDialogClick(DialogInterface dialog, int which) {
        clearCodeInput();
    }

    /**
     * The target of every error dialog's click handler on this screen, so after any failed check
     * or request the rider starts typing the code again from an empty input.
     */
    private void clearCodeInput() {
        codeInputView.clearCode();
    }

    /**
     * Package-level accessor so AnnouncementDismissListener can clear the private input without
     * being an inner class.
     */
    static void resetCodeInput(EnterVerificationCodeActivity activity) {
        activity.clearCodeInput();
    }

    private void onCodeErrorDialogClick(DialogInterface dialog, int which) {
        clearCodeInput();
    }

    private void onNewCodeErrorDialogClick(DialogInterface dialog, int which) {
        clearCodeInput();
    }

    private void onResendErrorDialogClick(DialogInterface dialog, int which) {
        clearCodeInput();
    }

    private void onRequestCodeErrorDialogClick(DialogInterface dialog, int which) {
        clearCodeInput();
    }

    private void continueAfterVerification() {
        // Chooses the next step from the flow extra: CREATE_PROFILE goes to account creation or
        // payment, EDIT_PROFILE with an updated profile goes to updateProfilePhone, and any other
        // combination leaves the rider on this screen.
        if (PhoneVerificationFlow.CREATE_PROFILE.equals(getVerificationFlowExtra())) {

            // With no billing, or billing NONE, the account is created at once; the last known
            // location is looked up first because the create-account request takes coordinates.
            if(getBillingType() == null || getBillingType().equals(BillingType.NONE)) {
                LocationProvider.getInstance().getLastLocation((LocationProvider.LocationResultConsumer) this::onLocationForCreateAccount);
            }else {
                // If the configuration cannot be read, resolveOrElse yields false and the native
                // add-payment screen is used.
                boolean webPaymentProcessor = ObjectUtils.resolveOrElse(() ->
                        isWebPaymentProcessor(), false);
                if (webPaymentProcessor) {
                    setProgressVisible(true);
                    // Asks the backend for a web payment page for the add_payment_method stage;
                    // the page URL is handled by onWebVerificationResponse, and a failure falls
                    // back to the native payment screen through onPhoneVerifiedError.
                    new WebVerificationRequest(
                            getClientInfo(),
                            null,
                            getCityId(),
                            "add_payment_method",
                            LocaleUtils.getLocale(this),
                            null,
                            error -> onPhoneVerifiedError(error),
                            response -> onWebVerificationResponse(response)
                    ).send();
                }else {
                    // All intent extras, including rider info and billing type, are forwarded, and
                    // this screen is closed so back does not return to code entry.
                    navigateToAddPayment();
                }
            }
        } else if (PhoneVerificationFlow.EDIT_PROFILE.equals(getVerificationFlowExtra()) &&
                getIntent().hasExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_UPDATED_RIDER_INFO")) {
            // The updated profile must already be in the intent; it is sent as is and only the
            // phone number change is logged in the debug message.
            RiderProfile riderProfile = (RiderProfile) getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_UPDATED_RIDER_INFO");
            updateProfilePhone(riderProfile);
        }
    }

    private void navigateToAddPayment() {
        Intent intent = AddPaymentMethodOnSignupActivity.createIntent(this, getIntent().getExtras());
        startActivityWithSlide(intent);
        finish();
    }

    private void handleVerificationResult(PhoneDetails details, VerificationResponse response) {
        // On success the number is stored as verified before branching, so both the web step and
        // the direct path see it.
        if (response.isSuccess()) {
            trackVerificationCompleted(isValidSession(response.getWhoAmI()));

            trackCodeVerified(true, verificationType,isValidSession(response.getWhoAmI()));

            ViaRiderApplication.getInstance().getRiderModel().setVerifiedPhoneNumber(details.getE164Format());

            // A web step is required only when the response carries a state with both a non-empty
            // env and a non-empty stage; if either is empty the code is treated as fully verified.
            if (response.getWebViewState() != null &&
                    !TextUtils.isEmpty(response.getWebViewState().getEnv()) &&
                    !TextUtils.isEmpty(response.getWebViewState().getStage())) {
                openWebVerification(response, details);
            } else {
                handleVerifiedCode(response, details);
            }
        } else {
            // A failed check hides progress and shows the server message when present, otherwise a
            // generic error; either dialog clears the input when tapped.
            trackCodeVerified(false, verificationType, isValidSession(response.getWhoAmI()));

            setProgressVisible(false);
            if (response.getErrorMessage() != null) {

                DialogUtils.showMessageDialog(this, response.getErrorMessage(),
                        (dialog, which) -> onCodeErrorDialogClick(dialog, which));
            } else {
                DialogUtils.showMessageDialog(this, getString(R.string.enter_code_default_error),
                        (dialog, which) -> onDefaultErrorDialogClick(dialog, which));
            }
        }
    }

    private void handleCodeVerificationError(PhoneDetails details, APIError error) {
        // Network or server errors are logged as failed verifications with no valid session,
        // because no response body is available to check.
        trackCodeVerified(false, verificationType,false);

        logger.debug("SMSVerification: code not verified");
        setProgressVisible(false);

        // A general phone verification error gets the support dialog, a user error gets a plain
        // dialog whose action depends on whether the phone is illegal, and any other error first
        // gets a chance to be shown as a server announcement.
        if (error instanceof PhoneVerificationGeneralError) {
            showGeneralError(details, error);
        } else if (error instanceof PhoneVerificationUserError) {
            showErrorDialog(error, (dialog, which) -> onPhoneUserErrorDialogClick(error, dialog, which));
        } else {
            logger.warning("SMSVerification.onErrorResponse APIError: " + error.getClass() +
                    " + e.getMessage(): " + error.getMessage());

            // handleAnnouncementError returns false when the error carries no announcement to
            // show; only then is the generic error dialog shown. When an announcement is shown,
            // confirming or dismissing it clears the input through the listener.
            if (!AnnouncementDialogHelper.handleAnnouncementError(this, error, new AnnouncementDismissListener(this))) {

                showErrorDialog(error, (dialog, which) -> onGeneralErrorDialogClick(dialog, which));
            }
        }
    }

    private void onDefaultErrorDialogClick(DialogInterface dialog, int which) {
        clearCodeInput();
    }

    private void onGeneralErrorDialogClick(DialogInterface dialog, int which) {
        clearCodeInput();
    }

    private void onGeneralErrorRetryClick(DialogInterface dialog, int which) {
        clearCodeInput();
    }

    private void onPhoneUserErrorDialogClick(APIError error, DialogInterface dialog, int which) {
        PhoneVerificationUserError userError = (PhoneVerificationUserError) error;
        // isIllegalPhone is a nullable Boolean, so null is checked before unboxing; an illegal
        // phone closes this screen so the rider can enter a different number, any other user error
        // only clears the code.
        if (userError.isIllegalPhone() != null && userError.isIllegalPhone()) {
            finish();
        } else {
            clearCodeInput();
        }
    }

    private void onPhoneUserErrorNewCode(APIError error, DialogInterface dialog, int which) {
        PhoneVerificationUserError userError = (PhoneVerificationUserError) error;
        // Unlike onPhoneUserErrorDialogClick, this variant leaves the input untouched when the
        // phone is not illegal, so the code typed before the resend attempt stays in place.
        if (userError.isIllegalPhone() != null && userError.isIllegalPhone()) {
            finish();
        }
    }

    private void showGeneralError(@NonNull PhoneDetails details, APIError error) {
        // The subtitle carries rider and app details for a support message; the callbacks show
        // progress while the dialog's own action runs and then clear the code and hide progress
        // when it ends.
        DialogUtils.showPhoneVerificationError(this, getVerificationSubtitle(details.getE164Format()),
                (PhoneVerificationGeneralError) error, new ProfileUpdateCallbacks() {
                    @Override
                    public void onStart() {
                        setProgressVisible(true);
                    }

                    @Override
                    public void onFinish() {
                        clearCodeInput();
                        setProgressVisible(false);
                    }
                }, (dialog, which) -> onGeneralErrorRetryClick(dialog, which));
    }

    private void updateProfilePhone(RiderProfile profile) {
        setProgressVisible(true);
        // The progress overlay stays up until either handleProfileUpdated finishes the activity or
        // handleProfileUpdateError hides it.
        new UpdateProfileRequest(getWhoAmIOrNull(), getCityId(),
                profile, getClientInfo(), response -> handleProfileUpdated(response),
                error -> handleProfileUpdateError(error)).send();
    }

    private void handleProfileUpdated(UpdateProfileResponse response) {
        logger.debug("SMSVerification: phone number updated");
        // Applies the returned profile locally and refreshes the support identity before the
        // result is sent, so the calling screen sees updated data.
        onProfileLoaded(response.getRiderProfile());
        setZendeskIdentity(response.getRiderProfile());
        Intent intent = new Intent();
        intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_MESSAGE", response.getMessage());
        if (response.getAnnouncement() != null) {
            intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_ANNOUNCEMENT", response.getAnnouncement());
        }
        // The caller receives the server message and, when present, an announcement to show; this
        // screen then closes.
        setResult(RESULT_OK, intent);

        finish();
    }

    private void handleProfileUpdateError(APIError error) {
        logger.debug("SMSVerification: phone number was not updated");
        // The error dialog has no click handler, so the entered code remains in place after it is
        // dismissed.
        setProgressVisible(false);
        showErrorDialog(error, null);
    }

    private void onWebVerificationResponse(WebVerificationResponse response) {
        setProgressVisible(false);
        // An empty URL means there is no page to open, so a generic server error alert is shown
        // instead of starting the payment flow.
        if (!TextUtils.isEmpty(response.getUrl())) {
            startBillingWebFlow(response);
        }else {
            DialogUtils.showAlert(this, getString(via.rider.infra.R.string.error_server));
        }
    }

    private void startBillingWebFlow(WebVerificationResponse response) {
        // The listener is invoked later by the payment screen, which passes itself as activity;
        // the rider info is read from that activity's intent, given the chosen payment method
        // unless the rider picked no payment, and then used to create the account at the last
        // known location.
        DialogActionListener dialogActionListener = new DialogActionListener() {
            @Override
            public void onActionSelected(ViaRiderActivity activity, String id, String name, boolean noPayment, View view, String voucherCode) {
                RiderInfo riderInfo = getRiderInfoFromActivity(activity);
                if (!noPayment) {
                    riderInfo.setPaymentMethodForInit(new PaymentMethodForInit(PaymentMethodType.forValue(name), id));
                }

                // Account creation waits for the location lookup; the payment screen's view is
                // used as the progress view so the overlay is hidden there when creation finishes.
                LocationProvider.getInstance().getLastLocation((LocationProvider.LocationResultConsumer) location -> onLocationResolved(activity, riderInfo, view, voucherCode, noPayment,  location));
            }

            @Override
            public void onDismissed() {

            }

            private void onLocationResolved(ViaRiderActivity activity, RiderInfo riderInfo, View view, String voucherCode, boolean noPayment, Location location) {
                requestAccountAvailability(activity, riderInfo, GeoUtils.locationToViaLatLng(location), view, voucherCode, noPayment, true);
            }
        };

        // Stored in a shared singleton because the payment screen is a separate activity and
        // cannot receive a lambda through its intent.
        CallbackHolder.getInstance().setCallback(dialogActionListener);

        // The payment screen is opened in sign-up mode with the web page response, billing type
        // and the rider info from this screen's intent; this activity stays open and is finished
        // later by openMapAfterSignup.
        Intent intent = new PaymentMethodIntentBuilder()
                .withContext(this)
                .withWebVerificationResponse(response)
                .withBillingType(getBillingType())
                .withRiderInfo(getRiderInfoExtra())
                .withSignUp(true)
                .withAccessFromScreen(AccessFromScreenEnum.SignUp)
                .build();

        startActivityWithSlide(intent);
    }


    /**
     * Receives the result broadcast by WebVerificationActivity; both the verification response and
     * the phone details must be present, otherwise the broadcast is ignored.
     */
    private final BroadcastReceiver webVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null &&
                    intent.hasExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_VERIFICATION_RESPONSE") &&
                    intent.hasExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS")) {
                // Set before continuing, and the verification response and phone details saved
                // before the web page was opened are then processed as if the code had just been
                // verified.
                isActivityStarted = true;
                handleVerifiedCode(
                        (VerificationResponse) intent.getSerializableExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_VERIFICATION_RESPONSE"),
                        (PhoneDetails) intent.getSerializableExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS"));
            }
        }
    };

    private void requestNewCode(VerificationType requestType) {
        // The channel is recorded before the connectivity check, so the saved type changes even
        // when the request is not sent.
        verificationType = requestType;

        if (!ConnectivityUtils.isConnected(this)) {
            DialogUtils.showConnectionErrorDialog(this, null);
            return;
        }
        PhoneDetails details = getPhoneDetailsExtra();
        // In fake mode no code is requested; the input is cleared and the resend countdown
        // restarted, mimicking a successful resend.
        if (keepScreenOnManager.isFakeVerificationEnabled()) {
            logger.debug("SMSVerification: fake verification mechanism");
            clearCodeInput();
            startResendTimer(30000L);
        } else if (details != null) {
            setProgressVisible(true);

            // The same phone number and country code used for the check are used to request a new
            // code over the chosen channel.
            LoginManager loginManager = LoginManager.getInstance(this);

            loginManager
                    .requestVerificationCode(
                            details.getE164Format(),
                            details.getCountryPhoneCode(),
                            requestType,
                            (verificationResponse) -> EnterVerificationCodeActivity.this.handleNewCodeResponse(requestType, verificationResponse),
                            (error) -> EnterVerificationCodeActivity.this.handleNewCodeError(details, error));
        }
    }

    private void handleNewCodeError(PhoneDetails details, APIError error) {
        logger.debug("SMSVerification: request new code error received");
        setProgressVisible(false);

        // handleUnsupportedAppVersion is expected to rethrow errors it does not handle itself; the
        // typed catches rely on that, and their order matters because the Throwable clause would
        // otherwise take the phone verification errors too.
        try {
            handleUnsupportedAppVersion(error, AccessFromScreenEnum.SmsVerification, (dialog, which) -> onNewCodeErrorDialogClick(dialog, which));
        } catch (PhoneVerificationGeneralError exp) {
            showGeneralError(details, error);
        } catch (PhoneVerificationUserError exp) {
            showErrorDialog(error, (dialog, which) -> onPhoneUserErrorNewCode(error, dialog, which));
        } catch (Throwable t) {
            showErrorDialog(error, (dialog, which) -> onRequestCodeErrorDialogClick(dialog, which));
        }
    }

    private void handleNewCodeResponse(VerificationType requestType, VerificationResponse response) {
        logger.debug("SMSVerification: request new code response received");
        clearCodeInput();

        setProgressVisible(false);
        // Only a successful resend restarts the countdown; a failed response only clears the input
        // and hides progress, so the resend button keeps the state the earlier countdown left it
        // in.
        if (response.isSuccess()) {
            triggeredByRider = true;
            AnalyticsTracker.fromContext(this).trackAnalyticsLog(new AuthenticationLogEvent(true, requestType, getVerificationFlowExtra(), getSignUpTypeOrDefault()));
            startResendTimer(30000L);
        }
    }

    private void handleVerifiedCode(@NonNull VerificationResponse response,
                                    @NonNull PhoneDetails details) {
        logger.debug("SMSVerification: code verified");

        if (response.isSuccess()) {

            // If the sign-up type cannot be read, this falls back to false and the flow simply
            // continues with continueAfterVerification.
            boolean isOtpSignUp = ObjectUtils.resolveOrElse(() -> isOtpSignUp(), false);
            if (isOtpSignUp) {
                // A rider who already has stored credentials is verifying a number, not signing
                // in, so the normal flow continues.
                if (credentialsRepository.getCredentials().isPresent()) {
                    continueAfterVerification();
                } else {
                    // check if existing user
                    if (response.getWhoAmI() != null && response.getWhoAmI().getAccountType() != null
                            && response.getWhoAmI().getAuthToken() != null) {
                        handleExistingUser(new ExistingRiderAccount(response.getWhoAmI()));
                    } else {
                        // Riders arriving with external login details already have their sign-up
                        // data, so they continue to account creation instead of the sign-up form.
                        if (getIntent().getSerializableExtra("external_login_details_extra") != null) {
                            continueAfterVerification();
                            return;
                        }
                        goToSignUp();
                    }
                }
            } else {
                continueAfterVerification();
            }

        } else {
            // Reached when a response delivered by the web verification receiver is not
            // successful; the rider gets the generic code error and can retype.
            setProgressVisible(false);

            DialogUtils.showMessageDialog(this, getString(R.string.enter_code_default_error),
                    (dialog, which) -> onResendErrorDialogClick(dialog, which));
        }
    }

    private void handleExistingUser(ExistingRiderAccount account) {
        logger.debug("LoginActivity: onExistingUser " + account);
        // The view model stores the existing account's credentials and login email before the
        // account is fetched, and the sign-in event is tracked at the same time.
        final GoogleSignInViewModel vm = new ViewModelProvider(this).get(GoogleSignInViewModel.class);
        vm.setExistingAccount(this, account, credentialsRepository, loginEmailRepository);
        vm.trackSignIn(false, MParticleLoginType.SIGNIN.getValue(), "IDM_GOOGLE", getDefaultSignUpType(), "phone_number_screen");

        // The rest of the sign-in runs only after the account arrives; it then waits for feature
        // toggles, logs the login, loads user data and opens the main screen.
        loadExistingUser(response -> onExistingUserFetched(account, response));
    }

    private void loadExistingUser(@NonNull AccountLoadedCallback callback) {
        // The account fetch is retried under this policy, since the account may not be available
        // immediately after verification.
        final RetryPolicy retryPolicy = RetryPolicy.newBuilder()
                .withInitialDelay(4)
                .withMaxRetries(7)
                .withRetryMultiplier(2)
                .build();

        AccountManager.get().getNetworkAsync(true, null, null, retryPolicy,
                new RequestFailureInvestigation(EnterVerificationCodeActivity.class
                        , "EnterVerificationCodeActivity.onExistingUser"),
                response -> {
                    callback.onAccountLoaded((GetAccountResponse) response.getResponse());

                    return Unit.INSTANCE;
                },
                error -> {
                    logger.warning("getAccountRequest onErrorResponse", error.getException());

                    return Unit.INSTANCE;
                });
    }

    private void onExistingUserFetched(ExistingRiderAccount account, GetAccountResponse accountResponse) {
        // Navigation waits until the city feature toggles are synced, so the next screens start
        // with the current toggles.
        CityConfigSynchronizer.syncFeatureTogglesThen(getApplication(), () -> onExistingUserLoaded(account, accountResponse));
    }

    private void onExistingUserLoaded(ExistingRiderAccount existingRiderAccount, GetAccountResponse response) {
        logExistingUserSignIn(existingRiderAccount, response);

        loadSplashAndNavigate();
    }

    private void logExistingUserSignIn(ExistingRiderAccount response, GetAccountResponse accountResponse) {
        // The email is taken from the fetched account profile, while the id comes from the
        // existing account built from the verification response.
        String email = accountResponse.getRiderAccount().getRiderProfile().getContact().getEmail();
        Long id = response.getWhosAsking().getId();
        // Without an id no login event is sent, but the sign-in still proceeds to
        // loadSplashAndNavigate.
        if (id != null) {
            LoginAnalyticsUtil.logLogin(this, MParticleLoginType.SIGNIN, email,
                    id.toString(), "login_screen");
        }
    }

    private void loadSplashAndNavigate() {

        // Refreshes the pickup-first setting before user data is loaded for the main screen.
        getLocalRiderConfigurationRepository().checkIfPickupFirstEnabled();

        SettingsManager settingsManager = SettingsManager.getInstance(this);
        Class<?> force = settingsManager.getMainActivityClass();

        LifecycleCoroutineScope coroutineScope = LifecycleOwnerKt.getLifecycleScope(this);

        // Runs in the lifecycle scope so the load stops if the activity is destroyed; the result
        // goes to onSplashLoaded, which opens the main screen without any welcome messages.
        loadLoggedInUserDataUseCase.executeAsync(coroutineScope, splashData -> onSplashLoaded(splashData));
    }

    private void startResendTimer(long time) {
        logger.debug("SMSVerification: startProgress()");

        // Resend is disabled at once so it cannot be tapped before the first tick arrives.
        bottomSupportSheet.setEnabledResend(false);
        new CountDownTimer(time, 1000L) {

            @Override
            public void onFinish() {
                logger.debug("SMSVerification: timer onFinish()");
                bottomSupportSheet.setEnabledResend(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                logger.debug("SMSVerification: timer onTick " + millisUntilFinished);
                // On the final tick, under one second left, resend is re-enabled early instead of
                // showing a zero; every other tick shows whole seconds, for example 29987 ms left
                // displays 29.
                if(millisUntilFinished < 1000) {
                    bottomSupportSheet.setEnabledResend(true);
                }else  {
                    // Integer division truncates, so a tick at 12500 ms shows 12.
                    setTimerText(millisUntilFinished / 1000);
                    bottomSupportSheet.setEnabledResend(false);
                }
            }
        }.start();
    }

    private void setPhoneNumberText(String phoneNumber) {
        logger.debug("SMSVerification: setPhoneNumber: " + phoneNumber.hashCode());
        // In right-to-left layouts the leading plus is moved to the end, so "+123" is shown as
        // "123+"; this assumes the E.164 string starts with the plus sign.
        String text = getString(R.string.enter_code_header_text,
                RtlTextUtils.isRtlEnabled(getBaseContext()) ? phoneNumber.substring(1).concat("+") : phoneNumber);
        ((CustomTextView) findViewById(R.id.tvScreenSubTitle)).setText(text);
    }

    private void setTimerText(long timerValue) {
        logger.debug("SMSVerification: setTimerText: " + timerValue);
        String timerText = String.valueOf(timerValue);
        String screenSubTitle = getString(R.string.enter_code_timer_text, timerText);
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(screenSubTitle);
        // The light span covers everything up to one character before the timer digits; for
        // example, with a 20 character subtitle and timerText "25", the end index is 20 - 2 - 1 =
        // 17.
        int lightTypeFaceSize = screenSubTitle.length() - timerText.length() - 1;
        spanTxt.setSpan(new CustomTypefaceSpan(TypefaceUtils.getTypeface(this, R.string.typeface_light)), 0, lightTypeFaceSize, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The digits are found by indexOf in the formatted text, so the first occurrence of the
        // digit string gets the medium typeface.
        spanTxt.setSpan(new CustomTypefaceSpan(TypefaceUtils.getTypeface(this, R.string.typeface_medium)), screenSubTitle.indexOf(timerText), screenSubTitle.indexOf(timerText) + timerText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The trailing light span starts one character after the digits and ends one before the
        // end of the string.
        spanTxt.setSpan(new CustomTypefaceSpan(TypefaceUtils.getTypeface(this, R.string.typeface_light)), screenSubTitle.indexOf(timerText) + timerText.length() + 1, screenSubTitle.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        bottomSupportSheet.setTimerText(spanTxt);
    }

    private void initSupportSheet() {
        bottomSupportSheet = findViewById(R.id.bottomSupportSheetContainer);
        bottomSupportSheet.setOnClickListener(this);

        // The countdown starts as soon as the screen opens, since the code has just been sent by
        // the previous screen.
        startResendTimer(30000L);
    }

    private void initInputViews() {
        codeInputView = findViewById(R.id.inputCodeView);
        codeInputView.setCodeEnteredListener(this);
        // The code length comes from configuration with a fallback of 4; a numeric-only keyboard
        // is used unless the configuration says otherwise, and a read failure keeps it numeric.
        codeInputView.setup(getCodeLength(),
                ObjectUtils.resolveOrElse(() -> readNumericCodeConfig(), true));
        codeInputView.requestCodeFocus();
        resendCodeLayout = findViewById(R.id.llResendCode);
        resendCodeLayout.setOnClickListener(this);

        // Uses an empty string when there are no phone details, so the subtitle is still built.
        setPhoneNumberText(getPhoneNumberExtra());
    }

    private void initProgressLayout() {
        progressLayout = findViewById(R.id.progress_layout);
    }

    private String getPhoneNumberExtra() {
        PhoneDetails details = getPhoneDetailsExtra();
        if (details != null) {
            return details.getE164Format();
        } else {
            // Empty rather than null, because setPhoneNumberText calls hashCode and substring on
            // the value.
            return "";
        }
    }

    private void startSmsRetriever() {
        SmsRetrieverClient client = SmsRetriever.getClient(getApplicationContext());

        // Starts SmsRetriever, which waits for one matching SMS message. The message
        // is delivered as a broadcast with action SmsRetriever#SMS_RETRIEVED_ACTION.
        Task<Void> task = client.startSmsRetriever();

        // Success and failure arrive asynchronously; the receiver is registered only on success,
        // so a failed start leaves nothing to unregister and unregisterSmsReceiver must tolerate
        // that.
        task.addOnSuccessListener(this::onSmsRetrieverStarted);

        task.addOnFailureListener(EnterVerificationCodeActivity::onSmsRetrieverFailed);

    }

    private void onSmsRetrieverStarted(Void aVoid) {

        // Successfully started retriever, expect broadcast intent
        registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), Context.RECEIVER_NOT_EXPORTED);
        logger.debug("mSMSBroadcastReceiver SmsRetrieverClient OnSuccessListener called");
    }

    /**
     * Failure only logs; the rider can still type the code by hand.
     */
    private static void onSmsRetrieverFailed(Exception exception) {
        logger.warning("mSMSBroadcastReceiver Failed to start retriever, exception " + exception.getMessage());
    }


    /**
     * Receives the SMS Retriever broadcast and fills the code found in the message into the input view.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("mSMSBroadcastReceiver called with intent.getAction():" + intent.getAction());

            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();

                if (extras != null) {

                    Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                    logger.debug("mSMSBroadcastReceiver called with status.getStatusCode():" + status.getStatusCode());

                    switch (status.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:

                            // Get SMS message contents
                            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);

                            logger.debug("mSMSBroadcastReceiver called with message:" + message);

                            // Both the message and the input view must exist before the code is
                            // extracted.
                            if(((message != null) & (codeInputView != null)) ) {
                                try {
                                    // The pattern matches exactly getCodeLength digits in a row;
                                    // for a length of 6 it is \d{6}, and find() takes the first
                                    // such run in the message, so a longer run of digits yields
                                    // its first six.
                                    Pattern pattern = Pattern.compile("\\d{" + getCodeLength() + "}");
                                    logger.debug("mSMSBroadcastReceiver called with pattern:" + pattern);

                                    Matcher matcher = pattern.matcher(message);
                                    logger.debug("mSMSBroadcastReceiver called with matcher:" + matcher);
                                    if (matcher.find()) {
                                        String code = matcher.group(0);
                                        logger.debug("mSMSBroadcastReceiver called with code:" + code);
                                        if (!TextUtils.isEmpty(code)) {
                                            // Filling the view may complete the code, which
                                            // triggers onCodeEntered and submits it the same way
                                            // as manual entry.
                                            codeInputView.setCode(code);

                                            // The retriever delivers one message, so the receiver
                                            // is removed once a code is found; onDestroy's later
                                            // unregister then hits the caught exception.
                                            unregisterSmsReceiver();
                                        }
                                    }
                                } catch (PatternSyntaxException exception) {
                                    logger.warning("PatternSyntaxException " + exception);
                                }
                            }
                            break;
                        // A timeout is only logged; the code can still be entered manually and the
                        // retriever is not restarted.
                        case CommonStatusCodes.TIMEOUT:
                            // Waiting for the SMS timed out
                            logger.warning("mSMSBroadcastReceiver CommonStatusCodes.TIMEOUT status: " + status);
                            break;
                    }
                }
            }
        }
    };

    private void unregisterSmsReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which happens when the retriever never started or the code was already
            // filled in.
            unregisterReceiver(smsReceiver);
        }catch (IllegalArgumentException expection) {
            logger.warning("mSMSBroadcastReceiver receiver is already unregistered");
        }
    }

    private void initLoginWithPasswordButton() {
        loginWithPasswordButton = findViewById(R.id.tvLoginWithPassword);

        // The password login button is shown by default when the configuration cannot be read.
        boolean isLoginByUsernameEnabled = ObjectUtils.resolveOrElse(() -> isLoginByUsernameEnabled(), true);
        // Riders who already hold credentials are not offered a password login from this screen.
        if(isLoginByUsernameEnabled && !credentialsRepository.getCredentials().isPresent()) {
            loginWithPasswordButton.setVisibility(View.VISIBLE);
            loginWithPasswordButton.setOnClickListener(this);
        }else {
            loginWithPasswordButton.setVisibility(View.GONE);
        }
    }


    private void showResendOptions() {
        bottomSupportSheet.expand();
    }


    private String getVerificationSubtitle(@NonNull String phoneNumber) {
        RiderInfo riderInfo = getRiderInfoExtra();
        // Sign-up includes the rider's name and email from the rider info; if the flow is
        // CREATE_PROFILE but there is no rider info, the EDIT_PROFILE branch does not apply either
        // and the subtitle is empty.
        if (PhoneVerificationFlow.CREATE_PROFILE.equals(getVerificationFlowExtra()) && riderInfo != null) {

            return getString(R.string.verify_phone_email_signup, riderInfo.getPersonName().getFirstName(), riderInfo.getPersonName().getLastName(),
                    phoneNumber, riderInfo.getContactDetails().getEmail(),
                    ClientInfoProvider.getVersionName(this),
                    ClientInfoProvider.getVersionCode(this), getCityId());
        } else if (PhoneVerificationFlow.EDIT_PROFILE.equals(getVerificationFlowExtra())) {

            // Without stored credentials the id is replaced by the localized unknown text.
            WhoAmI whoAmI = (WhoAmI) credentialsRepository.getCredentials().orElse(null);
            return getString(R.string.verify_phone_email_edit, BaseTextHelper.toDisplayString(
                    whoAmI != null ? whoAmI.getId() : getString(R.string.unknown)),
                    phoneNumber, ClientInfoProvider.getVersionName(this),
                    ClientInfoProvider.getVersionCode(this), getCityId());
        }

        return "";
    }

    @Override
    public void onClick(View v) {
        // Sheet actions collapse the sheet before acting; resend requests SMS and call me requests
        // CALL, both through requestNewCode.
        switch (v.getId()) {
            case R.id.resendCode:
                logger.debug("SMSVerification: click on resend code btn");
                trackVerificationAction("resend_code");
                bottomSupportSheet.collapse();
                requestNewCode(VerificationType.SMS);
                break;
            case R.id.callMe:
                logger.debug("SMSVerification: click on give a call btn");
                trackVerificationAction("call_me");
                bottomSupportSheet.collapse();
                requestNewCode(VerificationType.CALL);
                break;
            case R.id.contactSupport:
                logger.debug("SMSVerification: click contact support btn");
                trackVerificationAction("contact_support");
                bottomSupportSheet.collapse();
                // The sheet is collapsed first so it is not left open when the email app opens
                // over this screen.
                sendSupportEmail();
                break;
            case R.id.cancelButton:
                logger.debug("SMSVerification: click on cancel btn ");
                trackVerificationAction("cancel");
                bottomSupportSheet.collapse();

                break;
            case R.id.toolbar_button:
                logger.debug("SMSVerification: click next btn");
                onNextClicked();
                break;
            case R.id.llResendCode:
                KeyboardUtils.hideKeyboard(EnterVerificationCodeActivity.this);
                logger.debug("SMSVerification: show resend bottom popup");
                Handler handler = new Handler();
                // Shows the sheet 200 ms after the hide-keyboard call; the Handler uses the looper
                // of the main thread, where onClick runs.
                handler.postDelayed(() -> showResendOptions(), 200);
                break;
            case R.id.tvLoginWithPassword: {
                logger.debug("SMSVerification: click on login");

                // The progress layout is passed so the login helper can show it while it works.
                LoginHelper.startLogin(EnterVerificationCodeActivity.this, progressLayout,
                        LoginScreenImpressionAnalyticsLog.LoginScreenEntryPoint.SmsVerification);
                break;
            }
        }
    }

    private void sendSupportEmail() {
        try {
            // No stored credentials sends null as the WhoAmI, and a missing support address falls
            // back to an empty string; a device without an email app gets a toast instead of a
            // crash.
            this.supportEmailSender.sendEmailWithLogs((WhoAmI)this.credentialsRepository.getCredentials().orElse(null), ObjectUtils.resolveOrElse(() -> getSupportMail(), ""), getLastRideId());
        } catch(ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.couldnt_start_email_app), Toast.LENGTH_LONG).show();
        }
    }

    private void goToSignUp() {
        final Intent intent = new Intent(this, SignUpActivity.class);
        // All extras of this screen's intent, including phone details and flow, are copied to
        // sign-up, and this screen is finished so back does not return here.
        intent.putExtras(getIntent());
        intent.putExtra("via.rider.activities.SignUpActivity.EXTRA_ENTRY_POINT", LoginScreenImpressionAnalyticsLog.LoginScreenEntryPoint.SmsVerification);

        startActivityWithSlide(intent);

        finish();
    }

    /**
     * Records whether the verification produced a logged-in session and, separately, whether
     * credentials are already stored.
     */
    private void trackVerificationCompleted(boolean isLoggedIn) {
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(
                new VerificationCompletedLog(getVerificationFlowExtra(), getSignUpTypeOrDefault(), isLoggedIn, this.credentialsRepository.getCredentials().isPresent()));
    }

    private void trackVerificationAction(String action) {
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(
                new SMSVerificationActionLog(action, getVerificationFlowExtra(), getSignUpTypeOrDefault()));
    }

    private void trackCodeVerified(boolean isSuccess, VerificationType verificationType, boolean isLoggedIn) {

        // Logs the code currently in the input view together with the channel passed in and
        // whether the resend was rider-triggered.
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(
                new VerificationLogEvent(isSuccess,
                        triggeredByRider,
                        getVerificationFlowExtra(),
                        codeInputView.getCode(),
                        getSignUpTypeOrDefault(),
                        verificationType,
                        isLoggedIn,
                        this.credentialsRepository.getCredentials().isPresent()));
    }

    /**
     * Builds a billing event for account creation results; the zip fields fall back to false and
     * the text "null" when the card details cannot be read.
     */
    private void trackBillingPayment(boolean success, String promotion, boolean isCommuterBenefit, String actionName,
                                        PaymentMethodForInit paymentMethodForSignUp, String actionEvent, String reason,
                                        String error, boolean isViaGoEnabled) {
        AnalyticsTracker tracker= AnalyticsTracker.fromContext(this);
        tracker.trackAnalyticsLog(new BillingAnalyticsLog(
                success,
                isCommuterBenefit,
                actionName,
                actionEvent,
                reason,
                error,
                "",
                promotion,
                "signup",
                null,
                null,
                false,
                AccessFromScreenEnum.Billing,
                isViaGoEnabled,
                ObjectUtils.resolveOrElse(() -> hasBillingZip(paymentMethodForSignUp), false),
                ObjectUtils.resolveOrElse(() -> getBillingZip(paymentMethodForSignUp), "null")
        ));
    }

    /**
     * Variant used when a voucher code was entered; the reason parameter carries that voucher code
     * into the event.
     */
    private void trackBillingPaymentDetails(boolean success, boolean isCommuterBenefit, String actionName,
                                            String actionEvent, String paymentMethodForSignUp, String paymentMethodType,
                                            boolean isViaGoEnabled,
                                            String reason,
                                            PaymentMethodForInit paymentMethodForInit) {
        AnalyticsTracker tracker= AnalyticsTracker.fromContext(this);
        BillingAnalyticsLog billingAnalyticsLog = new BillingAnalyticsLog(
                success,
                isCommuterBenefit,
                actionName,
                actionEvent,
                paymentMethodForSignUp,
                paymentMethodType,
                "",
                "signup",
                AccessFromScreenEnum.Billing,
                reason,
                isViaGoEnabled,
                ObjectUtils.resolveOrElse(() -> hasBillingZipSignup(paymentMethodForInit), false),
                ObjectUtils.resolveOrElse(() -> getBillingZipSignup(paymentMethodForInit), "null")
        );

        tracker.trackAnalyticsLog(billingAnalyticsLog);
    }

    private static Boolean isLoginByUsernameEnabled() {
        return LocalRiderConfigurationRepositoryEntrypoint.get().getSignUpConfigurations().isEnableLoginByUsername();
    }

    private static Integer readCodeLengthConfig() {
        return LocalRiderConfigurationRepositoryEntrypoint.get().getPhoneVerificationConfigurations().getCodeLength();
    }

    private int getCodeLength() {
        // Falls back to 4 when the configuration lookup fails, and a configured 0 also becomes 4;
        // a configured 6 stays 6.
        int codeLength = ObjectUtils.resolveOrElse(() -> readCodeLengthConfig(), 4);
        return codeLength != 0 ? codeLength : 4;
    }

    private static Boolean isOtpSignUp() {
        // Compared with the literal "otp"; a missing configuration makes the callers'
        // resolveOrElse fall back to false.
        return LocalRiderConfigurationRepositoryEntrypoint.get().getSignUpConfigurations().getSignUpType().equals("otp");
    }

    private static Boolean readNumericCodeConfig() {
        return LocalRiderConfigurationRepositoryEntrypoint.get().getPhoneVerificationConfigurations().isNumericCode();
    }

    private static String getSupportMail() {
        return LocalRiderConfigurationRepositoryEntrypoint.get().getPhoneVerificationConfigurations().getSupportMail();
    }

    private void onWebVerifyErrorDialogClick(DialogInterface dialog, int which) {
        clearCodeInput();
    }

    private Unit onSplashLoaded(LoadSplashUseCase.SplashDataResult splashData) {
        // Existing-rider sign-in carries no welcome, accessibility or announcement data, so only
        // the sub-service flow type is passed, and this activity is both the starter and the one
        // finished.
        goToMapAfterSignup(null, null, null, null, null, this, splashData.getSubServiceFlowType());
        return Unit.INSTANCE;
    }

    private void handleWebVerifyError(APIError error) {
        setProgressVisible(false);
        showErrorDialog(error, (dialog, which) -> EnterVerificationCodeActivity.this.onWebVerifyErrorDialogClick(dialog, which));
    }

    private static Boolean hasBillingZip(PaymentMethodForInit paymentMethodForInit) {
        return !TextUtils.isEmpty(paymentMethodForInit.getCreditCardDetails().getViewableCardDetails().getBillingZip());
    }

    private static String getBillingZip(PaymentMethodForInit paymentMethodForInit) {
        return paymentMethodForInit.getCreditCardDetails().getViewableCardDetails().getBillingZip();
    }

    private Unit onAccountCreatedWithSplash(CreateAccountResponse accountResponse, ViaRiderActivity activity, View progressView, LoadSplashUseCase.SplashDataResult splashData) {
        // The accessibility message prefers getMessageForWav and falls back to getWavMessage when
        // that is empty.
        goToMapAfterSignup(accountResponse.getMessage(), TextUtils.isEmpty(accountResponse.getMessageForWav()) ?
                        accountResponse.getWavMessage() : accountResponse.getMessageForWav(), accountResponse.getWebLink(), accountResponse.getAppLink(),
                accountResponse.getEmailVerificationAnnouncement(), activity, splashData.getSubServiceFlowType());
        // The progress view belongs to whichever activity started account creation, this one or
        // the payment screen.
        progressView.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }

    private Unit onSignupUseCaseResult(CreateAccountResponse accountResponse, ViaRiderActivity activity, View progressView, AccountAndCityResult accountAndCityResult) {
        LifecycleCoroutineScope coroutineScope = LifecycleOwnerKt.getLifecycleScope(this);

        // After the account and city use case completes, user data is loaded before the main
        // screen opens.
        loadLoggedInUserDataUseCase.executeAsync(coroutineScope, splashData->onAccountCreatedWithSplash(accountResponse, activity, progressView, splashData));

        return Unit.INSTANCE;
    }

    private void onPhoneVerifiedError(APIError error) {
        setProgressVisible(false);

        // If the web payment page cannot be obtained, the rider is sent to the native add-payment
        // screen instead of seeing an error.
        navigateToAddPayment();

        logger.warning(EnterVerificationCodeActivity.class.getSimpleName() + "onPhoneVerified.onError", error);
    }

    private void handleWebVerificationResponse(VerificationResponse response, PhoneDetails details, WebVerificationResponse webVerificationResponse) {
        setProgressVisible(false);
        // Both the page URL and the success redirect URL are required to open the web verification
        // page.
        if (!TextUtils.isEmpty(webVerificationResponse.getUrl()) &&
                !TextUtils.isEmpty(webVerificationResponse.getSuccessRedirectUrl())) {
            logger.debug("VerificationResponse: opening web verification page");
            // The anonymous Intent subclass only adds extras in its initializer; request code 50
            // is checked in onActivityResult to close this screen on cancel.
            startActivityForResultSlide(new Intent(this, WebVerificationActivity.class) {
                {
                    putExtra("via.rider.activities.WebVerificationActivity.EXTRA_WEB_VERIFICATION_RESPONSE", webVerificationResponse);
                    putExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_VERIFICATION_RESPONSE", response);
                    putExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS", details);
                }
            }, 50);
        } else {
            logger.warning("VerificationResponse: no URLs specified");
            DialogUtils.showAlert(this, getString(via.rider.infra.R.string.error_server));
        }
    }

    private void openWebVerification(@NonNull VerificationResponse verificationResponse, @NonNull PhoneDetails details) {
        // handleVerificationResult calls this only after checking that the state and its env and
        // stage are non-empty.
        InfraWebVerificationState state = verificationResponse.getWebViewState();

        new WebVerificationRequest(
                getClientInfo(),
                state.getEnv(),
                getCityId(),
                state.getStage(),
                LocaleUtils.getLocale(this),
                null,
                error -> handleWebVerifyError(error),
                webVerificationResponse -> handleWebVerificationResponse(verificationResponse, details, webVerificationResponse)
        ).send();
    }

    private void onLocationForCreateAccount(Location location) {
        RiderInfo riderInfo = getRiderInfoExtra();

        // Starts account creation from this screen with its own progress layout, no voucher and
        // both analytics flags false.
        requestAccountAvailability(this, riderInfo, GeoUtils.locationToViaLatLng(location), progressLayout, null, false, false);
    }

    private void requestAccountAvailability(ViaRiderActivity activity, RiderInfo riderInfo, ViaLatLng viaLatLng, View progressView, String voucherCode, boolean isCommuterBenefit, boolean isViaGoEnabled) {
        // The connectivity check uses the passed activity, which may be the payment screen, and on
        // failure the error dialog is shown there.
        if (!ConnectivityUtils.isConnected(activity)) {
            DialogUtils.showConnectionErrorDialog(activity, null);
            return;
        }

        // The coordinates go into the request and are kept for the follow-up use case; results are
        // routed to onCreateAccountSuccess or onCreateAccountErrorCallback with the same activity
        // and progress view.
        new CreateAccountRequest(
                riderInfo,
                activity.getClientInfo(),
                activity.getCityId(),
                viaLatLng,
                (accountResponse) -> onCreateAccountSuccess(activity, viaLatLng, progressView, voucherCode, isCommuterBenefit, isViaGoEnabled, accountResponse),
                (error) -> onCreateAccountErrorCallback(activity, progressView, isCommuterBenefit, isViaGoEnabled, error),
                getDefaultSignUpType()).setFailureInvestigation(new RequestFailureInvestigation(this.getClass(), "onAccountAvailable")).send();
    }

    private void onCreateAccountErrorCallback(ViaRiderActivity activity, View progressView, boolean isCommuterBenefit, boolean isViaGoEnabled, APIError e) {
        onCreateAccountError(activity, e, progressView, isCommuterBenefit, isViaGoEnabled);
    }

    private void onCreateAccountError(ViaRiderActivity viaRiderActivity, APIError e, View progressView, boolean isCommuterBenefit, boolean isViaGoEnabled) {
        String voucherCode = ObjectUtils.resolveOrElse(() -> getVoucherCodeFromActivity(viaRiderActivity), "");
        // A billing failure event is logged only when the rider info on that activity has a
        // payment method; commuter benefit is derived from the card details when they are present.
        if (getRiderInfoFromActivity(viaRiderActivity) != null && getRiderInfoFromActivity(viaRiderActivity).getPaymentMethodForInit() != null) {
            trackBillingPayment(isCommuterBenefit, !TextUtils.isEmpty(voucherCode) ? voucherCode : "",
                getRiderInfoFromActivity(viaRiderActivity).getPaymentMethodForInit().getCreditCardDetails() != null
                        && getRiderInfoFromActivity(viaRiderActivity).getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails() != null
                        && getRiderInfoFromActivity(viaRiderActivity).getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails().isCommuterBenefit(),
                "Success", ObjectUtils.resolveOrElse(() -> getPaymentMethodFromActivity(viaRiderActivity), null),
                "onError", "server",
                    e.getFrontendError(), isViaGoEnabled);
        }
        // Logged for every failed account creation, whether or not a payment method was chosen.
        AnalyticsLogger.logCustomProperty("Sign up failed", "error", e.getMessage());
        progressView.setVisibility(View.GONE);
        // The dialog appears on the activity that started the request, so on the payment path it
        // is shown over the payment screen.
        viaRiderActivity.showErrorDialog(e, null);
    }

    private String getVoucherCodeFromActivity(ViaRiderActivity activity) {
        return getRiderInfoFromActivity(activity).getPaymentMethodForInit().getVoucherCode();
    }

    private PaymentMethodForInit getPaymentMethodFromActivity(ViaRiderActivity activity) {
        return getRiderInfoFromActivity(activity).getPaymentMethodForInit();
    }

    private void onCreateAccountSuccess(ViaRiderActivity activity, ViaLatLng viaLatLng, View progressView, String voucherCode, boolean isCommuterBenefit, boolean isViaGoEnabled, CreateAccountResponse accountResponse) {
        handleCreateAccountSuccess(activity, viaLatLng, accountResponse, progressView, voucherCode, isCommuterBenefit, isViaGoEnabled);
    }

    private void handleCreateAccountSuccess(ViaRiderActivity viaRiderActivity, ViaLatLng viaLatLng, CreateAccountResponse accountResponse, View progressView, String voucherCode, boolean isCommuterBenefit, boolean isViaGoEnabled) {
        RiderInfo riderInfoTemp = getRiderInfoFromActivity(viaRiderActivity);

        // Falls back to false when the rider info or its payment method is missing.
        Boolean haseCommuterBenefit = ObjectUtils.resolveOrElse(() -> hasCommuterBenefit(riderInfoTemp), false);
        // A non-empty voucher selects the detailed billing event; otherwise an event is logged
        // only when a payment method exists, and a sign-up without payment logs no billing event.
        if (!TextUtils.isEmpty(voucherCode)) {
            trackBillingPaymentDetails(isCommuterBenefit, haseCommuterBenefit,
                    "Success", "onSuccess",
                    "", "", isViaGoEnabled, voucherCode, ObjectUtils.resolveOrNull(riderInfoTemp::getPaymentMethodForInit));
        } else if(riderInfoTemp != null && riderInfoTemp.getPaymentMethodForInit() != null){

            trackBillingPayment(isCommuterBenefit,
                    ObjectUtils.resolveOrNull(() -> getVoucherCodeOrEmpty(riderInfoTemp)),
                    haseCommuterBenefit, "Success",
                    ObjectUtils.resolveOrElse(riderInfoTemp::getPaymentMethodForInit, null),
                    "onSuccess", "","", isViaGoEnabled);
        }

        final CreateAccountViewModel model;
        // The view model stores the new account's credentials, help info, login email and photo
        // before the account and city are fetched.
        model = new ViewModelProvider(this).get(CreateAccountViewModel.class);
        model.onAccountCreated(this, accountResponse,
                credentialsRepository, userHelpInfoRepository, loginEmailRepository, getIntent(), logger, userPhotoRepository);

        // Continues once the new account and city are loaded, passing along the account response
        // for the welcome and announcement extras.
        getAccountAndCityAfterSignupUseCase.execute(viaLatLng, (accountAndCityResult) -> onSignupUseCaseResult(accountResponse, viaRiderActivity, progressView, accountAndCityResult));
    }

    private static Boolean hasCommuterBenefit(RiderInfo riderInfo) {
        // Throws if the rider info or its payment method is null; callers wrap it in resolveOrElse
        // to get false in that case.
        return riderInfo.getPaymentMethodForInit().getCreditCardDetails() != null &&
                riderInfo.getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails() != null &&
                riderInfo.getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails().isCommuterBenefit();
    }
    private Boolean isWebPaymentProcessor() {
        return getLocalRiderConfigurationRepository().getAppConfigurationMap().isWebPaymentProcessor();
    }

    private static Boolean hasBillingZipSignup(PaymentMethodForInit paymentMethodForInit) {
        return !TextUtils.isEmpty(paymentMethodForInit.getCreditCardDetails().getViewableCardDetails().getBillingZip());
    }

    private static String getBillingZipSignup(PaymentMethodForInit paymentMethodForInit) {
        return paymentMethodForInit.getCreditCardDetails().getViewableCardDetails().getBillingZip();
    }

    private static String getVoucherCodeOrEmpty(RiderInfo riderInfoTemp) {
        // Returns an empty string rather than null when the voucher code is empty.
        return !TextUtils.isEmpty(riderInfoTemp.getPaymentMethodForInit().getVoucherCode()) ?
               riderInfoTemp.getPaymentMethodForInit().getVoucherCode() : "";
    }

    private void goToMapAfterSignup(String welcomeMessage, String wavMessage, String wavAppWebUrl, String wavAppPackage, Announcement announcement, ViaRiderActivity activity, SubServiceFlowType subServiceFlowType) {
        // The target is the main activity class chosen by the settings.
        Intent intent = new Intent(this, (Class<?>) SettingsManager.getInstance(this).getMainActivityClass());
        // Clearing the task makes the main screen the only screen left, so back cannot return to
        // verification or sign-up.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Each optional extra is added only when non-empty, so the main screen can tell which
        // messages to show from the keys present.
        if (!TextUtils.isEmpty(welcomeMessage)) {
            intent.putExtra("via.rider.activities.MapActivity.WELCOME_MESSAGE_EXTRA", welcomeMessage);
        }
        if (!TextUtils.isEmpty(wavMessage)) {
            intent.putExtra("via.rider.activities.MapActivity.WAV_MESSAGE_EXTRA", wavMessage);
        }
        if (!TextUtils.isEmpty(wavAppWebUrl)) {
            intent.putExtra("via.rider.activities.MapActivity.WAV_APP_WEB_URL_EXTRA", wavAppWebUrl);
        }
        if (!TextUtils.isEmpty(wavAppPackage)) {
            intent.putExtra("via.rider.activities.MapActivity.WAV_APP_PACKAGE_EXTRA", wavAppPackage);
        }
        if (announcement != null) {
            intent.putExtra("via.rider.activities.MapActivity.EMAIL_VERIFICATION_ANNOUNCEMENT_EXTRA", announcement);
        }
        intent.putExtra("via.rider.activities.MapActivity.AFTER_SIGNUP", true);

        intent.putExtra("subServiceFlowType", subServiceFlowType);
        // The last known location is looked up so it can be attached before the main screen
        // starts.
        LocationProvider.getInstance().getLastLocation((LocationProvider.LocationResultConsumer) location -> openMapAfterSignup(activity, intent, location));

    }

    private void openMapAfterSignup(ViaRiderActivity activity, Intent mapIntent, Location location) {
        // Both the fresh location and the app-wide current location are passed, leaving the choice
        // between them to GeoUtils.
        Intent finalIntent = GeoUtils.putCurrentLocationExtras(mapIntent, location, ViaRiderActivity.getCurrentLocation());
        activity.startActivityIfAllowed(finalIntent, android.R.anim.fade_in, android.R.anim.fade_out, true);

        // Both this screen and the starting activity are finished, unless already finishing; on
        // the payment path that closes the payment screen as well.
        if (!isFinishing()) {
            finish();
        }

        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Lets loadExistingUser hand the fetched account to the sign-in steps without knowing what
     * they do.
     */
    interface AccountLoadedCallback {
        void onAccountLoaded(GetAccountResponse response);
    }
}
