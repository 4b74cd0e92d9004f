package via.rider.activities;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.text.input.PasswordVisualTransformation;
import androidx.compose.ui.text.input.VisualTransformation;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;

import java.util.Map;

import ridewithvia.RMVOnDemand.R;

import via.rider.design_system.ui.PlexInputFieldView;
import via.rider.frontend.entity.rider.configurations.Integration;
import via.rider.frontend.response.GetRiderConfigurationResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ObjectUtils;
import via.rider.util.DeviceUtils;
import via.rider.util.login.LoginHelper;

/*
  This base activity is to hold any common fields or behavior needed for authentication activities
 */
public abstract class AuthBaseActivity extends ToolbarBaseActivity {

    private static final ViaLogger logger = ViaLogger.getLogger(AuthBaseActivity.class);

    /**
     * Request code that ties the hint picker launched in requestSignupHint to the branch in
     * onActivityResult; both must use this same value.
     */
    private static final int RC_HINT = 768;
    protected LinearLayout webLoginContainer;
    protected LinearLayout webLoginButton;

    //region properties
    private Boolean isCredentialsAutofillEnabled() {
        // Callers go through isAutofillAvailable, which treats any failure or null from this
        // lookup as false.
        return getLocalRiderConfigurationRepository().getAppConfigurationMap().shouldEnableCredentialsAutofill();
    }

    //endregion

    //region methods

    /**
     * Starts the web login flow when the login button is clicked.
     *
     * @param view The view that was clicked (llWebLoginBtn).
     * @param loginService The service to use for login.
     * @param session The session key for the login.
     * @param useWebview Whether to use a webview for the login process.
     */
    private void startWebLogin(Integration loginService, String session, boolean useWebview,
                               View view){
        // The clicked view is not used; the progress view is looked up here, so the layout must
        // contain R.id.login_progress.
        LoginHelper.launchWebLogin(this,
                findViewById(R.id.login_progress),
                loginService,
                session,
                createWebLoginHeaders(),
                useWebview
        );
    }

    /**
     * Request focus for the given view.
     *
     * @param view The view to request focus for.
     */
    protected void requestViewFocus(@NonNull View view) {
        // Focusable flags are set first because requestFocus does nothing on a view that cannot
        // take focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setFocusedByDefault(true);
        view.requestFocus();
    }
    /**
     * Shows the soft keyboard for the given input field.
     * @param view The view to show the keyboard for.
     */
    private void showKeyboard(PlexInputFieldView view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT lets the system decline to show the keyboard, so the keyboard is not
        // forced on.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Configures the input field for email entry.
     */
    protected void setEmailKeyboard(PlexInputFieldView view) {
        view.setKeyboardTypePlexInputField(PlexInputFieldView.KeyboardTypePlexInputField.EMAIL);
    }

    /**
     * Configures the input field for password entry: hidden by default, with a trailing icon
     * that toggles the visibility.
     */
    protected void setupPasswordField(PlexInputFieldView passwordInputField) {
        // Starts hidden; the icon and description below must match this state because
        // togglePasswordVisibility only flips whatever it finds.
        passwordInputField.setVisualTransformation(new PasswordVisualTransformation());
        passwordInputField.setShowClearIcon(false);
        passwordInputField.setTrailingIcon(R.drawable.ic_eye_off);
        passwordInputField.setTrailingIconContentDescription(getString(R.string.talkback_show_password));
        passwordInputField.setKeyboardTypePlexInputField(PlexInputFieldView.KeyboardTypePlexInputField.PASSWORD);
        passwordInputField.setTrailingIconOnClick(() -> togglePasswordVisibility(passwordInputField));
    }


    /**
     * Toggles the visibility of the password.
     * Updates the visibility of the password to either Show/Hide and updates the icon in PlexInputField.
     */
    private void togglePasswordVisibility(PlexInputFieldView passwordInputField) {
        VisualTransformation currentVisualTransformation = passwordInputField.getVisualTransformation();
        VisualTransformation nonePasswordTransformation = VisualTransformation.Companion.getNone();

        // Compares by reference against the shared None instance; any other transformation,
        // including a new password mask, counts as hidden and is switched to visible.
        if (currentVisualTransformation != nonePasswordTransformation) {
            passwordInputField.setVisualTransformation(nonePasswordTransformation);
            passwordInputField.setTrailingIconContentDescription(getString(R.string.talkback_hide_password));
            passwordInputField.setTrailingIcon(R.drawable.ic_eye);
        } else {
            // A new mask instance is made each time, which is still unequal to None, so the next
            // toggle shows the text again.
            passwordInputField.setVisualTransformation(new PasswordVisualTransformation());
            passwordInputField.setTrailingIconContentDescription(getString(R.string.talkback_show_password));
            passwordInputField.setTrailingIcon(R.drawable.ic_eye_off);
        }
    }

    //endregion

    // region overrides
    /**
     * This method handles the activity result, particularly for the sign-up credential request.
     * If the result is from a sign-up credential request and is successful, it processes the retrieved credential.
     * If the result is from a sign-up credential request but not successful, it calls onCredentialReceived with null.
     * @param requestCode The request code indicating the origin of this result.
     * @param resultCode  The result code indicating the status of the activity result.
     * @param data        The data passed back from the activity that returned the result.
     */
    @Override
    @CallSuper
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RC_HINT results are handled here; all others, and this one too, still reach super.
        if (requestCode == RC_HINT) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the intent is assumed non-null; a null data here would throw.
                onCredentialReceived(data.getParcelableExtra(Credential.EXTRA_KEY));
            } else {
                // Cancel or any failure reports a null credential, so subclasses must handle null.
                onCredentialReceived(null);
            }
        }
        // Called last so subclass and framework handling still run after the credential callback.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Override the default implementation of onCreate to conditionally apply softInputMode flags:
     * the keyboard stays hidden when the signup hint picker is supported, otherwise it is shown.
     *
     * @param savedInstanceState Saved instance state bundle for the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hidden when the picker can run, so the keyboard does not cover the picker; ADJUST_RESIZE
        // is OR-ed into both cases so the layout still shrinks when the keyboard opens.
        getWindow().setSoftInputMode((DeviceUtils.isHintPickerSupported(this)
                ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    // endregion

    // region auto-fill signup hint

    /**
     * Indicates whether credentials autofill is enabled in the configuration
     * and the device supports signup hint selection.
     *
     * @return true if 'Smart Lock' is supported
     */
    protected boolean isAutofillAvailable() {
        // Config lookup failures fall back to false, so autofill needs both a true config flag and
        // device support.
        return (Boolean) ObjectUtils.resolveOrElse(this::isCredentialsAutofillEnabled, false)
                && DeviceUtils.isHintPickerSupported(this);
    }

    /**
     * Returns headers map that will be passed to the web login flow.
     * Implementation is optional (by default, returns empty map).
     *
     * @return headers map that will be concatenated to the headers
     */
    protected Map<String, String> createWebLoginHeaders() {
        // Subclasses may override; an empty map adds no headers.
        return new ArrayMap<>();
    }

    /**
     * Initial setup for the web login button.
     *
     * @param isForSignupActivity whether the web login should be shown.
     */
    protected void setupWebLogin(boolean isForSignupActivity) {
        webLoginContainer = findViewById(R.id.llWebLoginContainer);
        if (isForSignupActivity) {
            // The session is read once when setup runs; later changes to the login session do not
            // reach the click listener.
            LoginHelper.LoginSession loginSession = LoginHelper.getLoginSession();
            Integration integrationService = loginSession.getIntegration();
            String session = loginSession.getSession();
            // With no integration the container keeps its layout visibility, since it is neither
            // shown nor hidden here.
            if (integrationService != null) {
                GetRiderConfigurationResponse config = loginSession.getRiderConfiguration();
                // A missing configuration or configuration map means the login does not use a
                // webview.
                boolean useWebView = config != null
                        && config.getAppConfigurationMap() != null
                        && config.getAppConfigurationMap().isCustomLoginUseWebview();

                webLoginContainer.setVisibility(View.VISIBLE);
                webLoginButton = findViewById(R.id.llWebLoginBtn);
                webLoginButton.setOnClickListener(
                        view -> startWebLogin(integrationService, session, useWebView, view));
            }
        } else {
            webLoginContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Callback for when credential is received
     * You should override this method to handle received credential.
     * Implementation is optional (by default a debug log is printed).
     *
     * @param credential credential that returned from 'Smart Lock' UI,
     *                   could be 'null' if user didnt choose any credentials.
     */
    protected void onCredentialReceived(@Nullable Credential credential) {
        logger.debug("Signup Hint: user credentials received");
    }


    /**
     * Create the signup hint picker request as a new activity (managed by Google Play Services)
     */
    protected void requestSignupHint() {

        // Phone and email identifiers are switched off; only Google accounts with an ID token are
        // offered.
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setPrompt(CredentialPickerConfig.Prompt.SIGN_IN)
                        .setShowCancelButton(true)
                        .build())
                .setPhoneNumberIdentifierSupported(false)
                .setEmailAddressIdentifierSupported(false)

                .setIdTokenRequested(true)
                .setAccountTypes(IdentityProviders.GOOGLE)
                .build();

        PendingIntent intent = Credentials.getClient(this, new CredentialsOptions.Builder()
                        .forceEnableSaveDialog()
                        .build())
                .getHintPickerIntent(hintRequest);

        // Failures to launch are only logged, so onCredentialReceived is not called and callers
        // get no result.
        try {
            // The user's choice is delivered to onActivityResult() with RC_HINT
            startIntentSenderForResult(intent.getIntentSender(), RC_HINT,
                    null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            logger.warning("Signup Hint.SendIntentException: could not start hint picker Intent", e);
        } catch (ActivityNotFoundException e) {
            logger.warning("Signup Hint.Activity Not Found: could not start hint picker Intent", e);
        }
    }

    // endregion
    /**
     * Focuses the input right away and shows the keyboard after the given delay.
     */
    protected void focusInputDelayed(@NonNull PlexInputFieldView input, long second) {
        // Focus is given at once, but the keyboard waits for the delay, whose unit is whatever
        // ActivityUtil.scheduleOnMainThread expects.
        input.requestFocus();
        ActivityUtil.scheduleOnMainThread(() -> showKeyboard(input), second);
    }
}
