/*
 * Runs the phone-number login screen. The rider picks a country and types a number. Continuing
 * either starts a phone login, which opens code entry once a code is sent, or opens sign-up when
 * the rider model says the number needs it. Whether single sign-on is enabled is read once in
 * initViews and decides which button drives the flow: the toolbar button when it is off, or the
 * continue button with an "or" divider when it is on. updateButtonState keeps that button in step
 * with the input, and the login callback re-enables it once the request answers. A Google API
 * connection also triggers a city lookup for the rider's location.
 */
package via.rider.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.ConnectionResult;

import java.util.Map;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.authentication.LoginScreenImpressionAnalyticsLog;
import via.rider.analytics.logs.authentication.LoginAuthOptionsAnalyticsLog;
import via.rider.components.CustomButton;
import via.rider.configurations.Country;
import via.rider.design_system.ui.PlexCountryCodePickerView;
import via.rider.design_system.ui.PlexInputFieldView;
import via.rider.frontend.RiderFrontendConsts;
import via.rider.frontend.entity.google.Location;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.interfaces.payments.ApiCallback;
import via.rider.managers.FeatureFlags;
import via.rider.model.viewModel.CountrySearchViewModel;
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint;
import via.rider.util.LocationProvider;
import via.rider.util.CountryProvider;
import via.rider.util.ExternalLinkUtils;
import via.rider.util.login.LoginHelper;
import via.rider.util.phonenumber.PhoneNumberVisualTransformation;

/**
 * Acts as the click listener for the toolbar, continue and password-login buttons, and onClick
 * routes each tap by view id.
 */
public class LoginPhoneActivity extends AuthBaseActivity implements View.OnClickListener {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(LoginPhoneActivity.class);

    /**
     * Opens the code entry screen, sliding in, once the verification code was sent.
     */
    private final LoginHelper.LoginFlowHandler loginFlowHandler = this::startActivityWithSlide;
    private CustomButton continueButton;
    private CustomButton toolbarButton;
    private PlexCountryCodePickerView countryCodePicker;
    private PlexInputFieldView phoneNumberInput;
    private CountrySearchViewModel viewModel;
    private CustomButton loginWithPasswordButton;
    /**
     * Stays false until initViews reads it. It must be set before any init step, because button
     * setup, input focus, analytics options and web-login headers all branch on it.
     */
    private boolean ssoEnabled;
    private View loginStatusView;

    /**
     * Static bridge that lets the anonymous ApiCallback reach updateButtonState on the given
     * activity.
     */
    static void setButtonsEnabled(LoginPhoneActivity mx_loginPhoneActivity, boolean mIsEnabled) {
        mx_loginPhoneActivity.updateButtonState(mIsEnabled);
    }

    /**
     * Touches only the button that drives the flow and leaves the hidden one alone. With SSO the
     * continue button's background drawable is swapped to match its state; without SSO the toolbar
     * button's TalkBack description is updated instead.
     */
    private void updateButtonState(boolean isEnabled) {
        if (ssoEnabled) {

            if (isEnabled) {
                continueButton.setBackground(getDrawable(R.drawable.btn_background_enabled));
                continueButton.setEnabled(true);
            } else {
                continueButton.setBackground(getDrawable(R.drawable.btn_background_disabled));
                continueButton.setEnabled(false);
            }

        } else {

            if (isEnabled) {
                toolbarButton.setEnabled(true);
                toolbarButton.setContentDescription(getString(R.string.talkback_login_phone_button_enabled));
            } else {
                toolbarButton.setEnabled(false);
                // The disabled description formats the placeholder into its text, so it is set
                // only when a placeholder exists; otherwise the previous description stays.
                if (!TextUtils.isEmpty(phoneNumberInput.getPlaceholder())) {
                    toolbarButton.setContentDescription(String.format(getString(R.string.talkback_signup_btn_disabled), phoneNumberInput.getPlaceholder()));
                }
            }
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginPhoneActivity.class);
    }

    /**
     * Both outcomes re-enable the button that onContinueClicked disabled, so the rider can retry
     * after an error; the response model itself is ignored.
     */
    private ApiCallback createApiCallback() {
        return new ApiCallback() {

            @Override
            public void onError(APIError apiError) {
                setButtonsEnabled(LoginPhoneActivity.this, true);
            }

            @Override
            public void onResponse(Object model) {
                setButtonsEnabled(LoginPhoneActivity.this, true);
            }
        };
    }

    /**
     * Builds the comma list sent to analytics and the web-login headers. "otp" is always present,
     * and "sso" is added when enabled, giving "otp, sso".
     */
    private String getVisibleAuthOptions() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("otp");
        if(ssoEnabled) {
            stringBuilder.append(", ");
            stringBuilder.append("sso");
        }
        return stringBuilder.toString();
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_login_with_phone;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViewModels();
        initViews();

        AnalyticsTracker.fromContext(this).trackAnalyticsLog(new LoginAuthOptionsAnalyticsLog(getVisibleAuthOptions()));
    }

    /**
     * With SSO the toolbar button is hidden, disabled and removed from accessibility. Otherwise it
     * shows "next", starts disabled until the field has text, and sends taps to onClick.
     */
    private void initToolbarButton() {
        toolbarButton = findViewById(R.id.toolbar_button);
        if(ssoEnabled) {
            toolbarButton.setVisibility(View.GONE);
            toolbarButton.setEnabled(false);
            toolbarButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        } else {
            toolbarButton.setText(getString(R.string.next));
            toolbarButton.setVisibility(View.VISIBLE);
            toolbarButton.setEnabled(false);
            toolbarButton.setOnClickListener(this);
            toolbarButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    private void initLoginStatusView() {
        loginStatusView= findViewById(R.id.login_status);
    }

    /**
     * Wires the country picker and the phone field; the field's change and IME callbacks feed
     * updateButtonState and onImeAction. Focus and the soft keyboard are forced only without SSO.
     * The default country is applied last, which also installs number formatting for its phone
     * code.
     */
    private void initPhoneInput() {
        countryCodePicker = findViewById(R.id.countryCodePickerView);
        countryCodePicker.setOnCountryCodeClicked(this::openCountryPicker);

        phoneNumberInput = findViewById(R.id.phoneNumberInputFieldView);
        phoneNumberInput.setKeyboardTypePlexInputField(PlexInputFieldView.KeyboardTypePlexInputField.NUMBER);
        phoneNumberInput.setPlaceholder(getString(R.string.phone_number));
        phoneNumberInput.setAutofillType(PlexInputFieldView.AutofillTypePlexInputField.PHONE_NUMBER_WITHOUT_CODE);
        phoneNumberInput.setOnChange(this::onPhoneTextChanged);
        phoneNumberInput.setImeActionPlexInputField(PlexInputFieldView.ImeActionPlexInputField.NEXT);
        phoneNumberInput.setOnKeyEvent(this::onImeAction);

        if(!ssoEnabled) {
            focusPhoneInput();
        }

        setSelectedCountry(CountryProvider.getDefaultCountry(this));
    }

    private void initLoginWithPasswordButton() {
        loginWithPasswordButton = findViewById(R.id.tvLoginWithPassword);

        // true is the fallback value handed to resolveOrElse together with the configuration
        // lookup.
        Boolean isLoginByUsernameEnabled = ObjectUtils.resolveOrElse(
                LoginPhoneActivity::isLoginByUsernameEnabled,
                true
        );

        if (isLoginByUsernameEnabled) {
            loginWithPasswordButton.setVisibility(View.VISIBLE);
            loginWithPasswordButton.setOnClickListener(this);
        } else {
            loginWithPasswordButton.setVisibility(View.GONE);
        }
    }

    /**
     * With SSO the continue button is shown but disabled until text is entered, and a lowercased
     * "or" divider is shown; without SSO both are hidden. setupWebLogin receives the flag in
     * either case.
     */
    private void initContinueButton() {
        continueButton = findViewById(R.id.btnContinue);

        View orContainerRl = findViewById(R.id.rlOrContainer);
        TextView tvOr = findViewById(R.id.orText);

        if(ssoEnabled) {
            continueButton.setEnabled(false);
            continueButton.setVisibility(View.VISIBLE);
            continueButton.setOnClickListener(this);

            tvOr.setText(getString(R.string.add_payment_or).toLowerCase());
            orContainerRl.setVisibility(View.VISIBLE);

        } else {
            continueButton.setVisibility(View.GONE);
            orContainerRl.setVisibility(View.GONE);
        }

        setupWebLogin(ssoEnabled);
    }

    private void initViews() {
        // Must be read before the init steps below, since each of them branches on it.
        ssoEnabled = LoginHelper.getInstance().isSsoEnabled();

        setupToolbar();
        initToolbarButton();
        initLoginStatusView();
        initPhoneInput();
        initContinueButton();
        initLoginWithPasswordButton();

        noOp();
    }

    /**
     * SOFT_INPUT_STATE_VISIBLE opens the keyboard when the window gains focus, and ADJUST_RESIZE
     * shrinks the layout so the buttons stay above the keyboard.
     */
    private void focusPhoneInput() {
        phoneNumberInput.setFocusableInTouchMode(true);
        phoneNumberInput.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    private void initViewModels() {
        viewModel = new ViewModelProvider(this).get(CountrySearchViewModel.class);
    }

    private void openCountryPicker() {
        viewModel.openCountrySearch(this, countryCodePicker.getSelectedCountry());
    }

    /**
     * Only a non-null, empty value disables the button. Any text enables it, and so does a null
     * getText result.
     */
    private void onPhoneTextChanged(String query) {
        if (phoneNumberInput.getText() != null && phoneNumberInput.getText().length() <= 0) {
            updateButtonState(false);
        } else {
            updateButtonState(true);
        }
    }

    /**
     * The keyboard's next action counts as a tap only while the toolbar button is enabled. With
     * SSO that button is disabled at init and updateButtonState never touches it, so the action
     * then does nothing.
     */
    private void onImeAction(int action) {
        if (action == EditorInfo.IME_ACTION_NEXT) {
            if (toolbarButton.isEnabled()) {
                onContinueClicked();
            }
        }
    }

    @Override
    public void onGoogleApiConnectionFailed(ConnectionResult connectionResult) {
        super.onGoogleApiConnectionFailed(connectionResult);
        LOGGER.warning("onConnectionFailed()");
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(LoginPhoneActivity.this, ExternalLinkUtils.PLAY_SERVICES_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                LOGGER.warning("connection failed: " + e);
            }
        } else {
            LOGGER.warning("onConnectionFailed() with error: " + connectionResult.getErrorCode());
        }
    }

    @Override
    public void onGoogleApiConnected(Bundle bundle) {
        super.onGoogleApiConnected(bundle);
        LocationProvider.getInstance().requestLocation(new LocationProvider.LocationCallback() {
            @Override
            public void onLocation(ViaLatLng riderLocation) {
                ViaLatLng myLocation;
                if (riderLocation != null) {
                    myLocation = riderLocation;
                } else {
                    // No rider location available, fall back to the configured one
                    Location locationOverride = FeatureFlags.LOCATION_OVERRIDE.getValue();
                    myLocation = new ViaLatLng(locationOverride.getLatitude(), locationOverride.getLongitude());
                }

                // The RequestFailureInvestigation is built from this.getClass(), which here is the
                // anonymous callback's class, not the activity's.
                LoginPhoneActivity.this.requestCityForLocation(
                        myLocation,
                        null,
                        new RequestFailureInvestigation(this.getClass(), "onApiClientConnected"),
                        true,
                        RiderFrontendConsts.DEFAULT_TIMEOUT_IN_MILLIS,
                        null);
            }
        });
    }

    private static Boolean isLoginByUsernameEnabled() {
        return LocalRiderConfigurationRepositoryEntrypoint.get().getSignUpConfigurations().isEnableLoginByUsername();
    }

    /**
     * Disables the button first to block repeat taps, then builds the E.164 number and asks the
     * rider model whether sign-up is needed. A known number starts phone login, and its callback
     * re-enables the button later. A new number opens sign-up and re-enables the button at once,
     * since no request is pending.
     */
    private void onContinueClicked() {
        updateButtonState(false);
        KeyboardUtils.hideKeyboard(this);
        boolean requiresSignUp = ViaRiderApplication.getInstance().getRiderModel()
                .requiresSignUp(LoginHelper.createPhoneDetails(
                        countryCodePicker.getSelectedCountry(),
                        phoneNumberInput.getText()).getE164Format());

        if (!requiresSignUp) {
            LoginHelper.startPhoneLogin(
                    this,
                    new Bundle(),
                    this.loginFlowHandler,
                    loginStatusView,
                    phoneNumberInput.getText(),
                    countryCodePicker.getSelectedCountry(),
                    createApiCallback()
            );
        } else {
            openSignUp();
            updateButtonState(true);
        }
    }

    /**
     * Hands sign-up the phone details built from the current picker and field, flags that the flow
     * did not start from login and is not an IDM login, and marks the phone-number screen as the
     * entry point.
     */
    private void openSignUp() {
        Intent signUpIntent = new Intent(this, SignUpActivity.class);
        signUpIntent.putExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO", LoginHelper.createPhoneDetails(
                countryCodePicker.getSelectedCountry(),
                phoneNumberInput.getText()
        ));
        signUpIntent.putExtra("via.rider.activities.CommonSignUpActivity.EXTRA_START_FROM_LOGIN", false);
        signUpIntent.putExtra("is_idm_login_extra", false);
        signUpIntent.putExtra("via.rider.activities.SignUpActivity.EXTRA_ENTRY_POINT",
                LoginScreenImpressionAnalyticsLog.LoginScreenEntryPoint.PhoneNumberScreen);

        startActivityWithSlide(signUpIntent);
    }

    /**
     * The formatting is rebuilt from the picker's selected country after setting it, so it always
     * follows the phone code the picker now holds.
     */
    private void setSelectedCountry(Country selectedCountry) {
        countryCodePicker.setSelectedCountry(selectedCountry);
        phoneNumberInput.setVisualTransformation(new PhoneNumberVisualTransformation(countryCodePicker.getSelectedCountry().getPhoneCode()));
    }

    private void noOp() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("result.selected.country.extra");
            if (country != null) {
                KeyboardUtils.showKeyboard(this);

                setSelectedCountry(country);
                countryCodePicker.requestFocus();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Map<String, String> createWebLoginHeaders() {
        Map<String, String> headers = new ArrayMap<>();
        headers.put("visible_auth_options", getVisibleAuthOptions());
        headers.put("access_from_screen", AccessFromScreenEnum.PhoneNumberScreen.getValue());
        headers.put("flow_type", getSignUpTypeOrDefault());

        return headers;
    }

    @Override
    public void onClick(View v) {
        int clickedId = v.getId();
        if (clickedId == R.id.btnContinue || clickedId == R.id.toolbar_button) {
            onContinueClicked();
        } else if (clickedId == R.id.tvLoginWithPassword) {
            LoginHelper.startPasswordLogin(this, loginStatusView,
                    LoginScreenImpressionAnalyticsLog.LoginScreenEntryPoint.PhoneNumberScreen);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ViaRiderApplication.getInstance().setInitialized(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsTracker.fromContext(this).trackAnalyticsLog(new LoginScreenImpressionAnalyticsLog(
                getSignUpTypeOrDefault(),
                LoginScreenImpressionAnalyticsLog.LoginScreenEntryPoint.WelcomeScreen
        ));
    }
}
