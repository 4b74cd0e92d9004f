/*
 * Builds its sign-up form in code, checks it locally and sends one CreateAccountRequest. The
 * success callback hands the response to CreateAccountViewModel, then either moves to the
 * payment-method screen or loads the account, city and user data before opening the main activity
 * in a fresh task. While a request is out, setProgressVisible(true) keeps the button disabled, and
 * only the error path enables it again. The form views are created in onCreate, so createAccount
 * and setProgressVisible depend on onCreate having run.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import kotlin.Unit;

import ridewithvia.RMVOnDemand.R;

import via.rider.features.payments.providers.PaymentClientsContainer;
import via.rider.features.signup.AddPaymentMethodOnSignupActivity;
import via.rider.features.signup.usecase.GetAccountAndCityAfterSignupUseCase;
import via.rider.features.splash.usecase.LoadLoggedInUserDataUseCase;
import via.rider.features.splash.usecase.LoadSplashUseCase;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.payment.BillingType;
import via.rider.frontend.entity.person.ContactDetails;
import via.rider.frontend.entity.person.PersonName;
import via.rider.frontend.entity.person.PhoneDetails;
import via.rider.frontend.entity.rider.RiderInfo;
import via.rider.frontend.request.CreateAccountRequest;
import via.rider.frontend.response.CreateAccountResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.managers.SettingsManager;
import via.rider.model.viewModel.CreateAccountViewModel;
import via.rider.util.DialogUtils;

/**
 * Creates the account of a new rider: asks for the name and email (the verified phone comes from
 * the login screens in PHONE_DETAILS_INFO), sends them to the server, stores the new session and
 * opens the map once the rider's data is loaded; in a city that bills, the payment method step comes first.
 */
public class SignUpActivity extends AuthBaseActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(SignUpActivity.class);

    /**
     * Package-visible so the generated injector can assign them; they are set only once inject()
     * has run.
     */
    LoadLoggedInUserDataUseCase loadLoggedInUserDataUseCase;
    GetAccountAndCityAfterSignupUseCase getAccountAndCityUseCase;
    PaymentClientsContainer webPaymentProvider;

    /**
     * Guards inject() so the component writes the fields only on the first call.
     */
    private boolean injected = false;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText emailInput;
    private Button createButton;
    private ProgressBar progressView;

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((SignUpActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((SignUpActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Returning 0 tells ToolbarBaseActivity.onCreate to set no layout, which leaves onCreate here
     * free to set the form built in code.
     */
    @Override
    public int getContentLayoutRes() {
        return 0;
    }

    /**
     * Returning 0 makes setupToolbar return at once, so no toolbar becomes the action bar.
     */
    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 24 dp to pixels; at a density of 2.0 this gives 48 px on every side.
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);

        firstNameInput = addInput(form, R.string.signup_first_name, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        lastNameInput = addInput(form, R.string.signup_last_name, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        emailInput = addInput(form, R.string.signup_email, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        createButton = new Button(this);
        createButton.setText(R.string.next);
        createButton.setOnClickListener(v -> createAccount());
        form.addView(createButton);

        progressView = new ProgressBar(this);
        progressView.setVisibility(View.GONE);
        form.addView(progressView);
        setContentView(form);
    }

    /**
     * Appends a single-line field to the form, so the fields appear in call order (first name,
     * last name, email) above the button.
     */
    private EditText addInput(LinearLayout form, int hintRes, int inputType) {
        EditText input = new EditText(this);
        input.setHint(hintRes);
        input.setInputType(inputType);
        input.setSingleLine(true);
        form.addView(input);
        return input;
    }

    /**
     * Values are trimmed first, so input of only spaces counts as empty. The checks run in order
     * and stop at the first failure, marking only that field; for example, an empty first name is
     * reported even when the email is also invalid.
     */
    private void createAccount() {
        String firstName = firstNameInput.getText().toString().trim();
        String lastName = lastNameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(firstName)) {
            firstNameInput.setError(getString(R.string.signup_first_name));
            return;
        }
        if (TextUtils.isEmpty(lastName)) {
            lastNameInput.setError(getString(R.string.signup_last_name));
            return;
        }
        // An empty email also fails this pattern, so it needs no separate emptiness check.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError(getString(R.string.signup_email));
            return;
        }
        // When offline, a dialog is shown and the progress state is never entered, so the form
        // stays usable.
        if (!ConnectivityUtils.isConnected(this)) {
            DialogUtils.showConnectionErrorDialog(this, null);
            return;
        }
        // Null when the extra is absent; the contact then gets neither a phone number nor phone
        // details.
        PhoneDetails phoneDetails = (PhoneDetails) getIntent().getSerializableExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO");
        RiderInfo riderInfo = new RiderInfo(
                new PersonName(firstName, lastName, null),
                new ContactDetails(email, phoneDetails == null ? null : phoneDetails.getE164Format(), phoneDetails, null, null),
                null);
        // Shown before sending, so the button stays disabled for the whole round trip.
        setProgressVisible(true);
        // Read once and captured by the success callback, so the account and city lookup uses the
        // location from when the request was sent.
        ViaLatLng location = getCurrentLocation();
        new CreateAccountRequest(riderInfo, getClientInfo(), getCityId(), location,
                response -> onAccountCreated(location, response),
                this::onCreateAccountError,
                getDefaultSignUpType())
                .setFailureInvestigation(new RequestFailureInvestigation(getClass(), "createAccount"))
                .send();
    }

    private void onAccountCreated(ViaLatLng location, CreateAccountResponse response) {
        logger.debug("Signup: account created");
        // Handled first, on both branches, before anything navigates away.
        new ViewModelProvider(this).get(CreateAccountViewModel.class).handleCreateAccountResponse(this, response,
                credentialsRepository, userHelpInfoRepository, loginEmailRepository, getIntent(), logger, userPhotoRepository);
        // As the code screen's create-profile flow: a billing city (without the web processor) asks for a payment method first.
        BillingType billingType = ObjectUtils.resolveOrNull(() -> response.getRiderAccount().getAccountBalance().getBillingType());
        // The payment step is taken only when the billing type is known and not NONE and the web
        // payment processor flag is false; missing configuration counts as false. For example, a
        // billing type of NONE goes straight on to loading the account.
        if (billingType != null && billingType != BillingType.NONE && !ObjectUtils.resolveOrElse(() -> getLocalRiderConfigurationRepository().getAppConfigurationMap().isWebPaymentProcessor(), false)) {
            // Added to this screen's own intent, so all its extras, now including the billing type
            // and the phone details, pass whole to the payment step.
            getIntent().putExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_BILLING_TYPE", billingType);
            startActivityWithSlide(AddPaymentMethodOnSignupActivity.createIntent(this, getIntent().getExtras()));
            finish();
            return;
        }
        // User data starts loading only after the account and city lookup calls back, and the
        // lifecycle scope cancels it if this screen is destroyed first.
        getAccountAndCityUseCase.execute(location, accountAndCityResult -> {
            loadLoggedInUserDataUseCase.executeAsync(LifecycleOwnerKt.getLifecycleScope(this), this::onUserDataLoaded);
            return Unit.INSTANCE;
        });
    }

    private Unit onUserDataLoaded(LoadSplashUseCase.SplashDataResult splashData) {
        // Switches to the main thread (running at once if already on it) before starting and
        // finishing activities.
        runOnUiThread(() -> {
            Intent intent = new Intent(this, (Class<?>) SettingsManager.getInstance(this).getMainActivityClass());
            // Clears the whole task, so going back from the main screen does not return to the
            // sign-up or login screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("via.rider.activities.MapActivity.AFTER_SIGNUP", true);
            intent.putExtra("subServiceFlowType", splashData.getSubServiceFlowType());
            startActivityIfAllowed(intent, android.R.anim.fade_in, android.R.anim.fade_out, true);
            finish();
        });
        return Unit.INSTANCE;
    }

    /**
     * The only path that hides the progress bar and enables the button again, so the rider can
     * correct the form and retry.
     */
    private void onCreateAccountError(APIError error) {
        setProgressVisible(false);
        logger.warning("Signup: create account failed", error);
        showErrorDialog(error, null);
    }

    /**
     * Ties the spinner and the button together: while the spinner shows, the button is disabled.
     */
    private void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        createButton.setEnabled(!visible);
    }
}
