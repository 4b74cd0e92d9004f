/*
 * Builds the sign-in form in code and drives two server calls from it. login validates the email
 * and password, checks connectivity, shows progress and sends a LoginRequest. onLoggedIn then
 * stores the session and email and loads the rider's data, and onUserDataLoaded replaces the task
 * with the main screen. sendPasswordReset validates only the email before sending a
 * ForgotPasswordRequest, and both error callbacks hide the progress and show the server's error.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;

import ridewithvia.RMVOnDemand.R;

import via.rider.design_system.ui.PlexInputFieldView;
import via.rider.features.splash.usecase.LoadLoggedInUserDataUseCase;
import via.rider.features.splash.usecase.LoadSplashUseCase;
import via.rider.frontend.request.ForgotPasswordRequest;
import via.rider.frontend.request.LoginRequest;
import via.rider.frontend.response.ForgotPasswordResponse;
import via.rider.frontend.response.LoginResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.managers.SettingsManager;
import via.rider.util.DialogUtils;

/**
 * Signs a rider in with an email and a password. The password goes to the server as the rider
 * typed it, in the login call's password field, as the app's other password calls send it. Once
 * the server accepts them the rider's data is loaded and the main screen opens. "Forgot password"
 * asks the server to send the reset instructions to the email typed.
 */
public class LoginActivity extends InjectableLoginActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(LoginActivity.class);

    /**
     * Package-visible so it can be assigned from outside this class; it must be set before a login
     * succeeds, because onLoggedIn calls it without a null check.
     */
    LoadLoggedInUserDataUseCase loadLoggedInUserDataUseCase;

    private PlexInputFieldView emailInput;
    private PlexInputFieldView passwordInput;
    private Button loginButton;
    private ProgressBar progressView;

    @Override
    public int getContentLayoutRes() {
        return 0;
    }

    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 24 dp of padding in pixels, e.g. 48 px at density 2.0.
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);

        emailInput = new PlexInputFieldView(this);
        emailInput.setLabel(getString(R.string.email));
        setEmailKeyboard(emailInput);
        form.addView(emailInput);

        passwordInput = new PlexInputFieldView(this);
        passwordInput.setLabel(getString(R.string.login_password));
        setupPasswordField(passwordInput);
        form.addView(passwordInput);

        loginButton = new Button(this);
        loginButton.setText(R.string.next);
        loginButton.setOnClickListener(v -> login());
        form.addView(loginButton);

        Button forgotButton = new Button(this);
        forgotButton.setText(R.string.login_forgot_password);
        forgotButton.setOnClickListener(v -> sendPasswordReset());
        form.addView(forgotButton);

        progressView = new ProgressBar(this);
        progressView.setVisibility(View.GONE);
        form.addView(progressView);
        setContentView(form);
        focusInputDelayed(emailInput, 300);
    }

    /**
     * Trims the typed email and turns null into an empty string. onLoggedIn calls it again, so the
     * saved email is whatever the field holds when the response arrives.
     */
    private String getEmail() {
        String email = emailInput.getText();
        return email == null ? "" : email.trim();
    }

    /**
     * Uses Android's EMAIL_ADDRESS pattern. A match clears any earlier error; a miss shows the
     * error text and moves focus to the field. A blank field trims to an empty string, which never
     * matches.
     */
    private boolean checkEmail(String email) {
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setErrorText(null);
            return true;
        }
        emailInput.setErrorText(getString(R.string.login_invalid_email));
        requestViewFocus(emailInput);
        return false;
    }

    private void login() {
        String email = getEmail();
        String password = passwordInput.getText();
        if (!checkEmail(email)) {
            return;
        }
        // Only an empty or null password is rejected; no other rule is applied before sending.
        if (TextUtils.isEmpty(password)) {
            passwordInput.setErrorText(getString(R.string.login_password_required));
            requestViewFocus(passwordInput);
            return;
        }
        // A stale password error is cleared only once both fields pass.
        passwordInput.setErrorText(null);
        // Checked before the progress bar shows, so an offline tap leaves the form usable and only
        // shows a dialog.
        if (!ConnectivityUtils.isConnected(this)) {
            DialogUtils.showConnectionErrorDialog(this, null);
            return;
        }
        // Disables the login button while the request is pending, so repeated taps can't send a
        // second login.
        setProgressVisible(true);
        new LoginRequest(email, password, getCityId(), getClientInfo(), getCurrentLocation(),
                this::onLoggedIn, this::onLoginError).send();
    }

    private void onLoggedIn(LoginResponse response) {
        logger.debug("Login: credentials accepted");
        // Saves the id and token of the response's user, then the email, before the data load
        // starts.
        credentialsRepository.saveCredentials(response.getWhoAmI().getId(), response.getWhoAmI().getAuthToken());
        loginEmailRepository.save(getEmail());
        // The load is tied to this activity's lifecycle scope, so it is cancelled if the activity
        // is destroyed first. The progress bar stays on while it runs.
        loadLoggedInUserDataUseCase.executeAsync(LifecycleOwnerKt.getLifecycleScope(this), this::onUserDataLoaded);
    }

    private Unit onUserDataLoaded(LoadSplashUseCase.SplashDataResult splashData) {
        // runOnUiThread runs the navigation at once on the main thread, or posts it there from any
        // other thread.
        runOnUiThread(() -> {
            Intent intent = new Intent(this, (Class<?>) SettingsManager.getInstance(this).getMainActivityClass());
            // NEW_TASK with CLEAR_TASK drops this login screen and everything under it, so back
            // from the main screen doesn't return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Hands the sub-service flow type from the loaded data on to the main screen.
            intent.putExtra("subServiceFlowType", splashData.getSubServiceFlowType());
            startActivityIfAllowed(intent, android.R.anim.fade_in, android.R.anim.fade_out, true);
            finish();
        });
        // Returns Unit because the use case takes a Kotlin function as its callback.
        return Unit.INSTANCE;
    }

    private void onLoginError(APIError error) {
        setProgressVisible(false);
        logger.warning("Login: failed", error);
        // Clears the password on failure so the rider must type it again; the email is kept.
        passwordInput.setText("");
        showErrorDialog(error, null);
    }

    private void sendPasswordReset() {
        String email = getEmail();
        if (!checkEmail(email)) {
            return;
        }
        if (!ConnectivityUtils.isConnected(this)) {
            DialogUtils.showConnectionErrorDialog(this, null);
            return;
        }
        setProgressVisible(true);
        // The reset request carries the trimmed email, the client info and the city id, but no
        // password.
        new ForgotPasswordRequest(null, email, getClientInfo(), getCityId(),
                this::onPasswordResetSent, this::onPasswordResetError).send();
    }

    /**
     * Confirms with a dialog and leaves the email field unchanged.
     */
    private void onPasswordResetSent(ForgotPasswordResponse response) {
        setProgressVisible(false);
        DialogUtils.showMessageDialog(this, getString(R.string.login_reset_sent), null);
    }

    private void onPasswordResetError(APIError error) {
        setProgressVisible(false);
        showErrorDialog(error, null);
    }

    /**
     * Only the login button is disabled; the forgot-password button stays enabled while the
     * progress shows.
     */
    private void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        loginButton.setEnabled(!visible);
    }
}
