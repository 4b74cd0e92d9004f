/*
 * Lets a signed-in rider change their password. The next button enables once both the current and
 * new fields hold text, and tapping it sends a change request built from the stored credentials.
 * On success, the new identity's id and token replace the stored credentials and a message dialog
 * is shown; its OK either closes the screen or, from the forgot-password flow, restarts at the
 * splash screen. A failure hides progress and shows a dialog chosen by error type. The button's
 * clickable flag acts as an in-flight guard: submitting clears it and each dialog dismissal sets
 * it back.
 */
package via.rider.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.logs.authentication.LoginScreenImpressionAnalyticsLog;
import via.rider.analytics.logs.authentication.LogoutSuccessAnalyticsLog;
import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.components.SimpleTextWatcher;
import via.rider.features.splash.SplashActivityKt;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.error.ContactDataInvalid;
import via.rider.frontend.request.ChangePasswordRequest;
import via.rider.frontend.response.ChangePasswordResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.Optional;
import via.rider.util.AppDataUtils;
import via.rider.util.DialogUtils;
import via.rider.util.login.LoginHelper;

public class ChangePasswordActivity extends ToolbarBaseActivity implements View.OnFocusChangeListener {
    private CustomEditText currentPasswordField;
    private CustomEditText newPasswordField;
    private View nextButton;
    private View progressView;
    /**
     * Fixed, unmodifiable list of both password fields, built in onCreate; every text watcher
     * scans it.
     */
    private List<EditText> inputFields;
    private CustomTextView currentPasswordLabel;
    private CustomTextView newPasswordLabel;
    private static final ViaLogger logger = ViaLogger.getLogger(ChangePasswordActivity.class);

    /**
     * Restores the button after the general API error dialog is dismissed.
     */
    private void onAuthErrorDismissed(DialogInterface dialogInterface, int i) {
        this.nextButton.setClickable(true);
    }

    private void onChangeFailed(APIError aPIError) {
        logger.debug("ChangePassword: password not changed");
        this.progressView.setVisibility(View.GONE);
        // Rethrowing lets the catch clauses dispatch on the error's runtime type. AuthError and
        // ContactDataInvalid must come before APIError, which catches every remaining case, so
        // nothing escapes this method.
        try {
            throw aPIError;
        } catch (AuthError e) {
            DialogUtils.showMessageDialog(this, e.getMessage(), (dialogInterface, i) -> onContactErrorDismissed(dialogInterface, i));
        } catch (ContactDataInvalid e) {
            // Dismissing this dialog also clears both fields, as handled in
            // onInvalidContactDismissed.
            DialogUtils.showMessageDialog(this, e.getMessage(), (dialogInterface, i) -> onInvalidContactDismissed(dialogInterface, i));
        } catch (APIError e) {
            showErrorDialog(e, (dialogInterface, i) -> onAuthErrorDismissed(dialogInterface, i));
        }
    }

    private void onNextClicked(View view) {
        submitPasswordChange();
    }

    /**
     * Fires for either field as focus moves, and refreshes the labels and hints of both fields at
     * once.
     */
    @Override
    public void onFocusChange(View view, boolean z) {
        updateHintsAndLabels();
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.change_password;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void finish() {
        // Leaving from the forgot-password flow opens the login screen first. onSuccessDialogOk
        // clears that extra before calling finish, so a successful change skips the login screen.
        if (isStartedFromForgotPassword()) {
            LoginHelper.openLoginScreen(this, this.progressView, LoginScreenImpressionAnalyticsLog.LoginScreenEntryPoint.ForgotPassword);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.currentPasswordField = findViewById(R.id.etCurrentPassword);
        this.currentPasswordField.setOnFocusChangeListener(this);
        this.currentPasswordLabel = findViewById(R.id.tvLabelCurrentPassword);
        this.newPasswordField = findViewById(R.id.etNewPassword);
        this.newPasswordField.setOnFocusChangeListener(this);
        this.newPasswordLabel = findViewById(R.id.tvLabelNewPassword);
        this.nextButton = findViewById(R.id.tvNext);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ChangePasswordActivity.this.onNextClicked(view);
            }
        });
        this.progressView = findViewById(R.id.progress_layout);
        this.inputFields = Collections.unmodifiableList(Arrays.asList(new CustomEditText[]{this.currentPasswordField, this.newPasswordField}));
        // Watchers are attached after the list exists, because each watcher iterates it.
        addInputWatchers();
    }

    private void addInputWatchers() {
        for (EditText inputField : this.inputFields) {
            // Each watcher re-checks every field, not just its own. For example, typing into the
            // new password while the current one is empty keeps the button disabled.
            inputField.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // The next button is enabled only when every field has text
                    for (EditText editText : ChangePasswordActivity.this.inputFields) {
                        if (editText.length() <= 0) {
                            ChangePasswordActivity.this.nextButton.setEnabled(false);
                            return;
                        }
                    }
                    ChangePasswordActivity.this.nextButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * Used when an AuthError dialog is dismissed, and only restores the button.
     */
    private void onContactErrorDismissed(DialogInterface dialogInterface, int i) {
        this.nextButton.setClickable(true);
    }

    /**
     * Setting both fields to empty fires the text watchers, which disable the next button.
     * Clickable is restored, but taps wait for new input.
     */
    private void onInvalidContactDismissed(DialogInterface dialogInterface, int i) {
        this.currentPasswordField.setText("");
        this.newPasswordField.setText("");
        this.currentPasswordField.requestFocus();
        this.nextButton.setClickable(true);
    }

    public void submitPasswordChange() {
        // Cleared first so repeated taps cannot send a second request while one is pending.
        this.nextButton.setClickable(false);
        KeyboardUtils.hideKeyboard(this, this.currentPasswordField);
        if (!ConnectivityUtils.isConnected(this)) {
            // On no connection the button is made clickable again so the rider can retry.
            this.nextButton.setClickable(true);
            DialogUtils.showConnectionErrorDialog(this, null);
            return;
        }
        this.progressView.setVisibility(View.VISIBLE);
        Optional<WhoAmI> credentials = this.credentialsRepository.getCredentials();
        // The request carries the stored identity, city id, both typed passwords and client info.
        // Its callbacks route to onChangeSucceeded and onChangeFailed.
        if (credentials.isPresent()) {
            logger.debug("ChangePassword: request change password");
            new ChangePasswordRequest(credentials.get(), getCityId(), this.currentPasswordField.getText().toString(), this.newPasswordField.getText().toString(), getClientInfo(), response -> onChangeSucceeded(response), error -> onChangeFailed(error)).send();
            return;
        }
        // With no stored credentials the rider is treated as logged out: a logout event is tracked
        // against the password-change path and all app data is cleared.
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(new LogoutSuccessAnalyticsLog("/account/rider/password/change"));
        AppDataUtils.clearAllData(this);
    }

    private void onChangeSucceeded(ChangePasswordResponse changePasswordResponse) {
        logger.debug("ChangePassword: password changed");
        this.progressView.setVisibility(View.GONE);
        WhoAmI newIdentity = changePasswordResponse.getNewIdentity();
        // Replaces the stored id and token with the identity from the response, so later reads of
        // the credentials repository see the new token.
        this.credentialsRepository.saveCredentials(newIdentity.getId(), newIdentity.getAuthToken());
        DialogUtils.showMessageDialog(this, changePasswordResponse.getMessage(), (dialogInterface, i) -> onSuccessDialogOk(dialogInterface, i));
    }

    private boolean isStartedFromForgotPassword() {
        return getIntent().getBooleanExtra("via.rider.activities.ChangePasswordActivity.START_FROM_FORGOT_PASSWORD", false);
    }

    private void onSuccessDialogOk(DialogInterface dialogInterface, int i) {
        this.nextButton.setClickable(true);
        if (isStartedFromForgotPassword()) {
            // Cleared so the finish call below does not also open the login screen. The flags
            // start the splash screen in a fresh task, with the old task cleared.
            getIntent().putExtra("via.rider.activities.ChangePasswordActivity.START_FROM_FORGOT_PASSWORD", false);
            Intent splashIntent = new Intent(this, SplashActivityKt.class);
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityWithSlide(splashIntent);
        }
        finish();
    }

    private void updateHintsAndLabels() {
        // Label shows while the field has text or focus, otherwise it is INVISIBLE, which keeps
        // its layout space so fields do not shift.
        this.currentPasswordLabel.setVisibility((this.currentPasswordField.getText().length() > 0 || this.currentPasswordField.hasFocus()) ? View.VISIBLE : View.INVISIBLE);
        this.newPasswordLabel.setVisibility((this.newPasswordField.getText().length() > 0 || this.newPasswordField.hasFocus()) ? View.VISIBLE : View.INVISIBLE);
        CustomEditText currentField = this.currentPasswordField;
        // The hint is blanked while the field is focused, because the label shows the field name
        // then.
        currentField.setHint(currentField.hasFocus() ? "" : getString(R.string.current_password));
        CustomEditText newField = this.newPasswordField;
        newField.setHint(newField.hasFocus() ? "" : getString(R.string.new_password));
    }
}
