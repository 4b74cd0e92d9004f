/*
 * Screen for editing one part of the rider profile (name, phone or email), chosen by the edit type
 * passed in the intent together with the current profile. Submitting runs one of two paths. A name
 * or email edit sends UpdateProfileRequest right away. A phone edit first validates the number
 * with PhoneValidationRequest, may request an SMS code and hand over to
 * EnterVerificationCodeActivity, and otherwise falls through to the same profile update. The
 * fields editType, riderProfile and emailConfirmed are shared by all steps, and progressLayout is
 * shown while a request is in flight. A successful update or verification ends the screen with
 * RESULT_OK.
 */
package via.rider.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.io.Serializable;
import java.util.Arrays;

import ridewithvia.RMVOnDemand.R;
import via.rider.account.data_manager.AccountManager;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.authentication.AuthenticationLogEvent;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.configurations.Country;
import via.rider.design_system.ui.PlexCountryCodePickerView;
import via.rider.design_system.ui.PlexInputFieldView;
import via.rider.design_system.ui.PlexInputFieldView.AutofillTypePlexInputField;
import via.rider.features.authentication.login.LoginManager;
import via.rider.features.support.DefaultSupportEmailProvider;
import via.rider.features.support.SupportEmailSender;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.person.ContactDetails;
import via.rider.frontend.entity.person.PersonName;
import via.rider.frontend.entity.person.PhoneDetails;
import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.frontend.entity.rider.RiderProfileFactory;
import via.rider.frontend.entity.verification.VerificationState;
import via.rider.frontend.entity.verification.VerificationType;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.error.PhoneVerificationGeneralError;
import via.rider.frontend.error.SuspiciousEmail;
import via.rider.frontend.request.PhoneValidationRequest;
import via.rider.frontend.request.UpdateProfileRequest;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.NewPhoneValidResponse;
import via.rider.frontend.response.UpdateProfileResponse;
import via.rider.frontend.response.VerificationResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.Optional;
import via.rider.interfaces.ProfileUpdateCallbacks;
import via.rider.model.PhoneVerificationFlow;
import via.rider.repository.LoginEmailRepository;
import via.rider.util.AppDataUtils;
import via.rider.util.BaseTextHelper;
import via.rider.util.ClientInfoProvider;
import via.rider.util.CountryProvider;
import via.rider.util.DialogUtils;
import via.rider.util.PermissionsHelper;
import via.rider.util.ProfileUtils;
import via.rider.util.phonenumber.PhoneNumberVisualTransformation;

/** Allows to update profile data: first name, last name, email or phone. */
public class EditAccountInfoActivity extends AbstractInjectedEditAccountActivity {

    private static final ViaLogger logger = ViaLogger.getLogger(EditAccountInfoActivity.class);

    /**
     * Receives the permission results forwarded from onRequestPermissionsResult; it is not called
     * anywhere else on this screen.
     */
    private PermissionsHelper permissionsManager = new PermissionsHelper();

    private PlexInputFieldView firstNameInput;
    private PlexInputFieldView lastNameInput;
    private PlexInputFieldView emailInput;
    private PlexInputFieldView phoneNumberInput;
    private PlexCountryCodePickerView countryCodePicker;

    private View firstNameContainer;
    private View lastNameContainer;
    private View phoneNumberContainer;
    private View progressLayout;
    private View emailContainer;
    private CustomButton actionButton;
    private CustomTextView emailNotificationText;
    private CustomTextView toolbarTitle;
    /**
     * Source of the cached account response, read by getAccountResponse and updated after a
     * successful profile update.
     */
    private AccountManager accountDataManager = AccountManager.get();
    /**
     * Decides which input containers are visible, which fields buildRiderProfile takes from the
     * inputs and which fields count toward isModified. Defaults to NAME when the intent carries no
     * edit type.
     */
    private EditFieldsType editType = EditFieldsType.NAME;

    /**
     * Sent to the server inside ContactDetails. It only becomes true after the rider confirms an
     * address the server flagged as suspicious, and rejecting the dialog resets it to false.
     */
    private boolean emailConfirmed = false;

    SupportEmailSender supportManager;

    DefaultSupportEmailProvider supportLauncher;

    /**
     * Profile the edits are compared against and the source of every field that is not being
     * edited. It starts from the intent extra and is replaced by the server's profile after a
     * successful update. Most methods here dereference it without a null check.
     */
    private RiderProfile riderProfile;

    /**
     * Edit mode passed in as a Serializable intent extra; each constant carries the string
     * resource shown as the toolbar title.
     */
    public enum EditFieldsType implements Serializable {
        NAME(R.string.profile_edit_name),
        PHONE(R.string.profile_edit_phone),
        EMAIL(R.string.profile_edit_email);

        int toolbarTitleId;

        EditFieldsType(int textId) {
            this.toolbarTitleId = textId;
        }

        public int getToolbarTitle() {
            return toolbarTitleId;
        }
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar_edit_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras before any view work, because the toolbar title, the prefilled text and
        // the visible containers all depend on editType and riderProfile.
        super.onCreate(savedInstanceState);

        // A missing edit-type extra keeps the NAME default, and a missing profile leaves
        // riderProfile null, which skips prefilling below.
        if (getIntent().hasExtra("via.rider.activities.EditAccountActivity.EXTRA_EDIT_TYPE")) {
            editType = (EditFieldsType) getIntent()
                    .getSerializableExtra("via.rider.activities.EditAccountActivity.EXTRA_EDIT_TYPE");
        }

        if (getIntent().hasExtra("via.rider.activities.EditAccountActivity.EXTRA_RIDER_PROFILE")) {
            riderProfile = (RiderProfile) getIntent()
                    .getSerializableExtra("via.rider.activities.EditAccountActivity.EXTRA_RIDER_PROFILE");
        }

        firstNameContainer = findViewById(R.id.firstName);
        firstNameInput = findViewById(R.id.firstNameView);
        lastNameContainer = findViewById(R.id.lastName);
        lastNameInput = findViewById(R.id.lastNameView);
        // Last name, email and phone get the NEXT IME action, so pressing it submits through
        // onImeActionKey when the button is enabled.
        configureInputField(lastNameInput);
        emailContainer = findViewById(R.id.email);
        emailInput = findViewById(R.id.emailView);
        configureInputField(emailInput);
        phoneNumberContainer = findViewById(R.id.phoneNumber);
        countryCodePicker = findViewById(R.id.countryCodePickerView);
        phoneNumberInput = findViewById(R.id.phoneNumberInputFieldView);
        phoneNumberInput.setPlaceholder(getString(R.string.profile_phone_number));
        configureInputField(phoneNumberInput);
        progressLayout = findViewById(R.id.progress_layout);
        actionButton = findViewById(R.id.btnAction);
        toolbarTitle = findViewById(R.id.toolbar_title);

        if (null != actionButton) {
            actionButton.setOnClickListener(this::onActionClicked);
        }

        // The title resource comes from the enum constant, for example PHONE maps to
        // R.string.profile_edit_phone.
        toolbarTitle.setText(getString(editType.getToolbarTitle()));

        // All four inputs are prefilled even though only some are visible. updateSubmitState
        // requires every input to be non-blank, so the hidden ones must hold the stored values.
        if (riderProfile != null) {
            final PersonName personName = riderProfile.getName();
            firstNameInput.setText(personName.getFirstName());
            lastNameInput.setText(personName.getLastName());
            emailInput.setText(riderProfile.getContact().getEmail());

            final ContactDetails contactDetails = riderProfile.getContact();
            // Strips the country code from the stored number so the field shows only the local
            // part next to the country picker.
            final String phoneNumber = extractPhoneNumber(contactDetails);

            //This ensures the text in the phone number is not re-written and the cursor remains at the correct position
            if (phoneNumberInput.getText() != null && !phoneNumberInput.getText().equals(phoneNumber)) {
                phoneNumberInput
                        .setText(CountryProvider.formatLocalNumber(phoneNumber));
            }

            phoneNumberInput.setKeyboardTypePlexInputField(PlexInputFieldView.KeyboardTypePlexInputField.NUMBER);
            // Setting the country also installs a visual transformation keyed to its phone code,
            // so it must run after the picker view has been found.
            applyCountry(CountryProvider
                    .getCountryByIso(this, contactDetails.getPhoneDetails().getISOCountryCode()));

            // Starts disabled; updateSubmitState enables it only once a relevant field differs
            // from the profile.
            actionButton.setEnabled(false);
        }

        countryCodePicker.setOnCountryCodeClicked(this::onCountryCodeClicked);

        // Every text change in any of the four inputs re-evaluates whether submit is allowed.
        for (final PlexInputFieldView inputFieldView : Arrays
                .asList(firstNameInput, lastNameInput, emailInput, phoneNumberInput)) {
            inputFieldView.setOnChange(this::onInputChanged);
        }

        firstNameInput.setOnFocusChangeListener(this::onFirstNameFocusChanged);
        lastNameInput.setOnFocusChangeListener(this::onLastNameFocusChanged);

        emailInput.setOnFocusChangeListener(this::onEmailFocusChanged);

        firstNameInput.setAutofillType(AutofillTypePlexInputField.FIRST_NAME);
        lastNameInput.setAutofillType(AutofillTypePlexInputField.LAST_NAME);
        emailInput.setAutofillType(AutofillTypePlexInputField.EMAIL);
        phoneNumberInput.setAutofillType(AutofillTypePlexInputField.PHONE_NUMBER_WITHOUT_CODE);

        phoneNumberInput.setOnFocusChangeListener(this::onPhoneFocusChanged);

        // Hidden by default; only the EMAIL branch below may show it.
        emailNotificationText = findViewById(R.id.tvEmailNotification);
        emailNotificationText.setVisibility(View.GONE);

        // Shows only the containers for the current edit mode. Hidden inputs still keep their
        // prefilled values and take part in the submit check.
        switch (editType) {
            case NAME:
                firstNameContainer.setVisibility(View.VISIBLE);
                lastNameContainer.setVisibility(View.VISIBLE);
                phoneNumberContainer.setVisibility(View.GONE);
                emailContainer.setVisibility(View.GONE);
                break;
            case PHONE:
                firstNameContainer.setVisibility(View.GONE);
                lastNameContainer.setVisibility(View.GONE);
                phoneNumberContainer.setVisibility(View.VISIBLE);
                emailContainer.setVisibility(View.GONE);
                break;
            case EMAIL:
                firstNameContainer.setVisibility(View.GONE);
                lastNameContainer.setVisibility(View.GONE);
                phoneNumberContainer.setVisibility(View.GONE);
                emailContainer.setVisibility(View.VISIBLE);
                // The notification is shown only when the cached account reports the email state
                // as VERIFIED. A missing response, a missing account or a missing state all keep
                // it hidden.
                final GetAccountResponse accountResponse = getAccountResponse();
                if (accountResponse != null && accountResponse.getRiderAccount() != null
                        && accountResponse.getRiderAccount().getEmailVerificationState() != null) {
                    if (VerificationState.VERIFIED.equals(accountResponse.getRiderAccount()
                            .getEmailVerificationState().getState())) {
                        emailNotificationText.setVisibility(View.VISIBLE);
                    } else {
                        emailNotificationText.setVisibility(View.GONE);
                    }
                } else {
                    emailNotificationText.setVisibility(View.GONE);
                }
                break;
        }

        // Labels are set at the end and again on every focus or text change through updateLabels.
        updateLabels();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // Forwards the result to the helper after the base class has handled it.
        permissionsManager.onRequestPermissionsResult(this, requestCode, permissions, results);
    }

    private void onActionClicked(final View view) {
        onSubmitClicked();
    }

    private void onCountryCodeClicked() {
        openCountrySearch();
    }

    /**
     * The changed text itself is ignored; the check reads every input again.
     */
    private void onInputChanged(final String text) {
        updateSubmitState();
    }

    private void onFirstNameFocusChanged(final View view, final boolean hasFocus) {
        updateLabels();
    }

    private void onLastNameFocusChanged(final View view, final boolean hasFocus) {
        updateLabels();
    }

    private void onEmailFocusChanged(final View view, final boolean hasFocus) {
        updateLabels();
    }

    private void onPhoneFocusChanged(final View view, final boolean hasFocus) {
        updateLabels();
    }

    /**
     * Dialog callback that lets the rider try again after a connection error, by re-enabling
     * submit.
     */
    private void enableActionButton(final DialogInterface dialogInterface, final int i) {
        actionButton.setEnabled(true);
    }

    /**
     * Used after the empty-phone message: re-enables submit, moves focus to the phone field and
     * opens the keyboard so the rider can type a number.
     */
    private void retryPhoneInput(final DialogInterface dialogInterface, final int i) {
        actionButton.setEnabled(true);
        phoneNumberInput.requestFocus();
        KeyboardUtils.showKeyboard(EditAccountInfoActivity.this);
    }

    /**
     * Success callback of sendVerificationCode. The spinner is hidden in every case, but only a
     * successful response logs the analytics event and opens the code entry screen. An
     * unsuccessful one leaves the rider on this screen with no dialog.
     */
    private void onVerificationCodeSent(final PhoneDetails phoneDetails,
                                        final VerificationResponse response) {
        logger.debug("SMSVerification: verification code requested");
        progressLayout.setVisibility(View.GONE);

        if (response.isSuccess()) {
            AnalyticsTracker.fromContext(this).trackAnalyticsLog(
                    new AuthenticationLogEvent(false,
                            VerificationType.SMS,
                            PhoneVerificationFlow.EDIT_PROFILE,
                            getSignUpTypeOrDefault()));

            startVerificationActivity(phoneDetails, false);
        }
    }

    /**
     * handleError is expected to throw a typed error. A PhoneVerificationGeneralError gets the
     * detailed verification dialog, and any other throwable falls back to the generic error
     * dialog. If handleError returns normally, only the spinner is hidden.
     */
    private void onVerificationCodeError(final PhoneDetails phoneDetails,
                                         final APIError apiError) {
        logger.debug("SMSVerification: request verification code error");
        progressLayout.setVisibility(View.GONE);
        try {
            handleError(apiError, AccessFromScreenEnum.SmsVerification);
        } catch (PhoneVerificationGeneralError phoneVerificationGeneralError) {
            // Credentials may be absent here, so null is passed and the dialog text shows the
            // unknown-user string in place of an id.
            showVerificationGeneralError(credentialsRepository.getCredentials().orElse(null),
                    phoneDetails, apiError);
        } catch (Throwable ignored) {
            showErrorDialog(apiError, null);
        }
    }

    /**
     * Keyboard submit shortcut: acts only for the NEXT action and only when the button is enabled,
     * so it obeys the same rules as updateSubmitState.
     */
    private void onImeActionKey(final int imeActionId) {
        if (EditorInfo.IME_ACTION_NEXT == imeActionId && actionButton.isEnabled()) {
            onSubmitClicked();
        }
    }

    /**
     * No-op button handler for the verification error dialog, which only needs to close.
     */
    private static void ignoreDialogClick(final DialogInterface dialogInterface, final int i) {
    }

    /**
     * Called after the server accepts the new number. The server decides whether an SMS check is
     * needed; when it is not, the profile is saved directly with the new phone.
     */
    private void onPhoneValidated(final PhoneDetails details,
                                  final NewPhoneValidResponse response) {
        logger.debug("SMSVerification: new phone number is valid");

        if (!TextUtils.isEmpty(response.getMessage())) {
            logger.debug("SMSVerification: optional message is not empty: " + response.getMessage());
        }

        if (response.isShouldVerifyPhone()) {
            requestPhoneVerification(details);
        } else {
            sendProfileUpdate();
        }
    }

    /**
     * Hides the spinner and shows the server's validation error; the rider stays on the screen to
     * fix the number.
     */
    private void onPhoneInvalid(final APIError error) {
        logger.debug("SMSVerification: new phone number is not valid");
        progressLayout.setVisibility(View.GONE);
        showErrorDialog(error, null);
    }

    /**
     * Passes the phone details, the fully built updated profile and the EDIT_PROFILE flow to the
     * code screen, which completes the update itself. Request code 376 is matched in
     * onActivityResult, which returns the result and closes this screen.
     */
    private void startVerificationActivity(final PhoneDetails phoneDetails,
                                           final boolean triggeredByRider) {
        final Intent intent = new Intent(this, EnterVerificationCodeActivity.class);
        intent.putExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO", phoneDetails);
        intent.putExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_UPDATED_RIDER_INFO",
                buildRiderProfile());
        intent.putExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_VERIFICATION_FLOW",
                PhoneVerificationFlow.EDIT_PROFILE);
        intent.putExtra("triggered_by_rider", triggeredByRider);
        startActivityForResultSlide(intent, 376);
    }

    /**
     * Entry point for both the button and the IME shortcut. The keyboard is hidden first so
     * dialogs are not covered.
     */
    private void onSubmitClicked() {
        KeyboardUtils.hideKeyboard(this, firstNameInput);
        // Offline submits stop here, and the dialog callback re-enables the button.
        if (!ConnectivityUtils.isConnected(this)) {
            DialogUtils.showConnectionErrorDialog(this,
                    (dialogInterface, i) -> EditAccountInfoActivity.this
                            .enableActionButton(dialogInterface, i));
            return;
        }
        // An empty phone field blocks every edit type, not only PHONE, because the field is always
        // prefilled from the profile.
        if (TextUtils.isEmpty(phoneNumberInput.getText())) {
            DialogUtils.showMessageDialog(this,
                    getString(R.string.phone_verification_error),
                    (dialogInterface, i) -> EditAccountInfoActivity.this
                            .retryPhoneInput(dialogInterface, i));
        } else {
            saveChanges();
        }
    }

    /**
     * Validates the entered phone first when the phone is edited,
     * otherwise sends the profile update right away.
     */
    private void saveChanges() {
        // Only PHONE goes through validation; NAME and EMAIL go straight to the update request.
        if (EditFieldsType.PHONE.equals(editType)) {
            requestPhoneUpdate(buildPhoneDetails());
        } else {
            sendProfileUpdate();
        }
    }

    /**
     * Phone update requires multiple steps.
     * <li>1. validate an entered phone.</li>
     * <li>2. send request for verification code.</li>
     * <li>3. perform profile update.</li>
     *
     * @param phoneDetails phone details to apply.
     */
    private void requestPhoneVerification(final PhoneDetails phoneDetails) {
        // This branch skips the network request and opens the code screen immediately with the
        // current phone details.
        if (keepScreenOnManager.isFakeVerificationEnabled()) {
            logger.debug("SMSVerification: fake verification mechanism");
            startVerificationActivity(phoneDetails, false);
        } else {
            // The SMS code is requested for the E.164 number with its country phone code. Both
            // callbacks capture phoneDetails so the code screen or the error dialog receive the
            // same number that was validated.
            LoginManager.fromContext(this).sendVerificationCode(
                    phoneDetails.getE164Format(),
                    phoneDetails.getCountryPhoneCode(),
                    VerificationType.SMS,
                    verificationResponse -> onVerificationCodeSent(phoneDetails, verificationResponse),
                    error -> onVerificationCodeError(phoneDetails, error)
            );
        }
    }

    /**
     * Shows the spinner, then sends the built profile. UpdateProfileListener handles success and
     * ErrorResponseListener handles failure; both hide the spinner again.
     */
    private void sendProfileUpdate() {
        progressLayout.setVisibility(View.VISIBLE);
        // buildRiderProfile runs at send time, so emailConfirmed, the picker country and the input
        // texts are read as they are at that moment.
        final UpdateProfileRequest request = new UpdateProfileRequest(getWhoAmIOrNull(),
                getCityId(), buildRiderProfile(), getClientInfo(),
                new UpdateProfileListener(), new ErrorResponseListener());
        request.send();
    }

    private void requestPhoneUpdate(final PhoneDetails phoneDetails) {
        // Validation needs stored credentials. Without them all app data is cleared instead of
        // sending a request.
        final Optional<WhoAmI> credentials = credentialsRepository.getCredentials();
        if (credentials.isPresent()) {
            if (ConnectivityUtils.isConnected(this)) {
                progressLayout.setVisibility(View.VISIBLE);
                // The server receives both the NATIONAL formatted text and the structured
                // PhoneDetails built from the selected country and the input.
                final PhoneValidationRequest phoneValidationRequest = new PhoneValidationRequest(
                        credentials.get(),
                        getCityId(),
                        getClientInfo(),
                        formatPhoneNumber(PhoneNumberUtil.PhoneNumberFormat.NATIONAL),
                        phoneDetails,
                        response -> onPhoneValidated(phoneDetails, response),
                        this::onPhoneInvalid
                );
                phoneValidationRequest.send();
            } else {
                // No listener is passed here, so dismissing this dialog does not re-enable the
                // button.
                DialogUtils.showConnectionErrorDialog(this, null);
            }
        } else {
            AppDataUtils.clearAllData(this);
        }
    }

    /**
     * The rider keeps the flagged address: the flag is set so the next ContactDetails carries
     * emailConfirmed true, and the update is sent again.
     */
    private void onSuspiciousEmailConfirmed(final DialogInterface dialogInterface,
                                            final int i) {
        actionButton.setEnabled(true);
        emailConfirmed = true;
        sendProfileUpdate();
    }

    /**
     * The rider chooses to edit the address: the flag is cleared and focus goes back to the email
     * input.
     */
    private void onSuspiciousEmailRejected(final DialogInterface dialogInterface,
                                           final int i) {
        actionButton.setEnabled(true);
        emailConfirmed = false;
        emailInput.requestFocus();
        KeyboardUtils.showKeyboard(EditAccountInfoActivity.this);
    }

    /**
     * Re-enables submit after a generic API error dialog is closed.
     */
    private void onApiErrorDismissed(final DialogInterface dialogInterface,
                                     final int i) {
        actionButton.setEnabled(true);
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.edit_account_activity;
    }

    /**
     * Updates the picker, then rebuilds the phone input formatting from the picker's selected
     * country's phone code, so both always reflect the same country.
     */
    private void applyCountry(final Country country) {
        countryCodePicker.setSelectedCountry(country);
        phoneNumberInput.setVisualTransformation(
                new PhoneNumberVisualTransformation(countryCodePicker.getSelectedCountry().getPhoneCode()));
    }

    /**
     * The current country is passed to the search screen; its result comes back in
     * onActivityResult under request code 2.
     */
    protected void openCountrySearch() {
        logger.info("onSelectCountryCode");
        final Intent intent = new Intent(this, CountrySearchActivity.class);
        intent.putExtra("original.country.extra", countryCodePicker.getSelectedCountry());
        startActivityForResultSlide(intent, 2);
    }

    /**
     * Makes the keyboard show a NEXT action and routes that key to onImeActionKey.
     */
    private void configureInputField(final PlexInputFieldView plexInputFieldView) {
        plexInputFieldView.setImeActionPlexInputField(PlexInputFieldView.ImeActionPlexInputField.NEXT);
        plexInputFieldView.setOnKeyEvent(this::onImeActionKey);
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        logger.debug("onActivityResult()");
        // Cancelled or failed results are ignored here, but every result still reaches the base
        // class at the end.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // Country search result: a non-null country refocuses the phone input and
                // reapplies formatting for the new code. The text change listener is not fired, so
                // the submit state is refreshed on the next edit.
                case 2:
                    logger.info("Country code is selected");
                    final Country selectedCountry = (Country) data
                            .getSerializableExtra("result.selected.country.extra");

                    if (selectedCountry != null) {
                        phoneNumberInput.requestFocus();
                        applyCountry(selectedCountry);
                    }
                    break;
                // The code screen completed the phone update; its data is passed straight back to
                // this screen's caller.
                case 376:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the detailed verification error dialog. The message is filled with the user id (or
     * the unknown string), the E.164 number, app version, device info and city id. The callbacks
     * toggle the spinner while the dialog runs its own profile action.
     */
    private void showVerificationGeneralError(final WhoAmI whoAmI,
                                              final PhoneDetails phoneDetails,
                                              final APIError apiError) {
        DialogUtils.showPhoneVerificationError(
                this,
                getString(
                        R.string.verify_phone_email_edit,
                        BaseTextHelper.toText(whoAmI != null ?
                                whoAmI.getId() :
                                getString(R.string.unknown)),
                        phoneDetails.getE164Format(),
                        ClientInfoProvider.getAppVersion(this),
                        ClientInfoProvider.getDeviceInfo(this),
                        getCityId()
                ),
                (PhoneVerificationGeneralError) apiError,
                new ProfileUpdateCallbacks() {
                    @Override
                    public void onFinish() {
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStart() {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                },
                EditAccountInfoActivity::ignoreDialogClick
        );
    }

    /**
     * Updates user profile input views labels.
     */
    private void updateLabels() {
        // The labels are fixed strings, so each call sets the same text again; it runs on every
        // focus and text change.
        firstNameInput.setLabel(getString(R.string.prompt_first_name));
        lastNameInput.setLabel(getString(R.string.prompt_last_name));
        emailInput.setLabel(getString(R.string.prompt_email));
    }

    /**
     * Keeps the stored mailing-list subscription and adds the current emailConfirmed flag. It
     * needs riderProfile to be non-null.
     */
    protected ContactDetails buildContactDetails(final String email,
                                                 final String phone,
                                                 final PhoneDetails phoneDetails) {
        return new ContactDetails(email, phone, phoneDetails,
                riderProfile.getContact().isSubscribedToMailingList(), emailConfirmed);
    }

    /**
     * Parses the phone input with libphonenumber, using the selected country's ISO code as the
     * default region, then formats it in the requested style. A parse failure is logged, and the
     * method returns an empty string, which then never equals a stored phone.
     */
    private String formatPhoneNumber(final PhoneNumberUtil.PhoneNumberFormat format) {
        final Country country = countryCodePicker.getSelectedCountry();
        final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        String formatted = "";
        try {
            final String isoCode = country.getIso();
            final String text = phoneNumberInput.getText();
            final PhoneNumber parsed = phoneNumberUtil.parse(text, isoCode);
            formatted = phoneNumberUtil.format(parsed, format);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * The picker's phone code is joined to the raw input before CountryProvider.toE164 is called.
     * For example, code "1" and input "4155550123" pass "14155550123" to it.
     */
    private PhoneDetails buildPhoneDetails() {
        final Country country = countryCodePicker.getSelectedCountry();
        return new PhoneDetails(
                country.getIso(),
                CountryProvider.toE164(country.getPhoneCode() + phoneNumberInput.getText().toString()),
                country.getPhoneCode()
        );
    }

    /**
     * Returns the local part of the stored number. The plain phone field is used when the
     * structured details are missing, have an empty E.164 string or country code, or the E.164
     * string does not contain the code.
     */
    private String extractPhoneNumber(final ContactDetails contactDetails) {
        final String phoneNumber;
        if (contactDetails.getPhoneDetails() == null ||
                TextUtils.isEmpty(contactDetails.getPhoneDetails().getE164Format()) ||
                TextUtils.isEmpty(contactDetails.getPhoneDetails().getCountryPhoneCode()) ||
                !contactDetails.getPhoneDetails().getE164Format()
                        .contains(contactDetails.getPhoneDetails().getCountryPhoneCode())) {
            logger.debug("getPhoneNumber fallback to the phone param"
                    + contactDetails.getPhone());
            phoneNumber = contactDetails.getPhone();
        } else {
            final String phoneCode = contactDetails.getPhoneDetails().getCountryPhoneCode();
            final String parsedPhoneNumber = contactDetails.getPhoneDetails().getE164Format();
            logger.debug("getPhoneNumber e164Format: " +
                    parsedPhoneNumber + "; countryCode" + phoneCode);
            // Cuts everything up to and including the first occurrence of the code. For example,
            // "+14155550123" with code "1" gives indexOf 1, so the substring starts at 2 and
            // yields "4155550123".
            phoneNumber = parsedPhoneNumber.substring(parsedPhoneNumber.indexOf(phoneCode) + phoneCode.length());
        }
        return phoneNumber;
    }

    /**
     * Mixes edited and stored values: only the fields of the current editType come from the
     * inputs, and every other field is copied from riderProfile, so one edit never changes another
     * field.
     */
    private RiderProfile buildRiderProfile() {
        final String firstName = (editType == EditFieldsType.NAME) ?
                firstNameInput.getText() :
                riderProfile.getName().getFirstName();
        final String lastName = (editType == EditFieldsType.NAME) ?
                lastNameInput.getText() :
                riderProfile.getName().getLastName();

        // In EMAIL mode resolveEmail decides whether the typed or the account's stored address is
        // sent.
        final String email = (editType == EditFieldsType.EMAIL) ?
                resolveEmail() :
                riderProfile.getContact().getEmail();

        // Phone mode sends both the NATIONAL formatted text and fresh PhoneDetails from the picker
        // country and input.
        final String phone = (editType == EditFieldsType.PHONE) ?
                formatPhoneNumber(PhoneNumberUtil.PhoneNumberFormat.NATIONAL) :
                riderProfile.getContact().getPhone();

        final PhoneDetails phoneDetails = (editType == EditFieldsType.PHONE) ?
                buildPhoneDetails() :
                riderProfile.getContact().getPhoneDetails();

        // The middle name argument is null; only first and last name are sent.
        return RiderProfileFactory.build(
                new PersonName(firstName, lastName, null),
                buildContactDetails(email, phone, phoneDetails));
    }

    /**
     * Error path of the profile update. The spinner is hidden first, then the error is rethrown so
     * the catch clauses pick a reaction by its runtime type.
     */
    private class ErrorResponseListener implements ErrorListener {

        @Override
        public void onErrorResponse(final APIError apiError) {
            progressLayout.setVisibility(View.GONE);
            try {
                throw apiError;
            } catch (SuspiciousEmail suspiciousEmail) {
                logger.debug("SUSPICIOUS_EMAIL_CHECK, error = " + suspiciousEmail.getMessage());
                // The server's message is shown with yes and edit choices. The dialog is created
                // with false as its last argument, and its two callbacks either resend with
                // emailConfirmed true or return focus to the email field.
                DialogUtils.showNegativeDialog(EditAccountInfoActivity.this,
                        apiError.getMessage(),
                        EditAccountInfoActivity.this.getString(
                                via.rider.infra.R.string.yes),
                        (dialogInterface, i) ->
                                onSuspiciousEmailConfirmed(dialogInterface, i),
                        EditAccountInfoActivity.this.getString(R.string.no_edit),
                        (dialogInterface, i) ->
                                onSuspiciousEmailRejected(dialogInterface, i),
                        false
                );
            } catch (AuthError authError) {
                // Authentication failures re-enable submit and go through the shared logout
                // handling.
                actionButton.setEnabled(true);
                AuthErrorHelper.logoutOnAuthError(EditAccountInfoActivity.this, authError);
            } catch (APIError ignored) {
                // Any other API error shows the standard dialog, and dismissing it re-enables
                // submit.
                EditAccountInfoActivity.this.showErrorDialog(
                        apiError,
                        (dialogInterface, i) -> onApiErrorDismissed(dialogInterface, i));
            }
        }
    }

    /**
     * Success path of the profile update: stores the returned profile, updates the account cache
     * and the saved login email, notifies the profile hooks, then closes with RESULT_OK.
     */
    private class UpdateProfileListener implements ResponseListener<UpdateProfileResponse> {

        @Override
        public void onResponse(final UpdateProfileResponse updateProfileResponse) {

            // Replaces the local profile so every later read uses the server's copy.
            riderProfile = updateProfileResponse.getRiderProfile();

            accountDataManager.updateRiderAccount(riderProfile);

            new LoginEmailRepository(EditAccountInfoActivity.this)
                    .save(riderProfile.getContact().getEmail());

            onProfileLoaded(updateProfileResponse.getRiderProfile());
            setZendeskIdentity(updateProfileResponse.getRiderProfile());

            progressLayout.setVisibility(View.GONE);

            final Intent resultIntent = new Intent();
            // The optional message and announcement are only added when present, so the caller
            // must handle both extras being absent.
            if (!TextUtils.isEmpty(updateProfileResponse.getMessage())) {
                resultIntent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_MESSAGE",
                        updateProfileResponse.getMessage());
            }
            if (updateProfileResponse.getAnnouncement() != null) {
                resultIntent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_ANNOUNCEMENT",
                        updateProfileResponse.getAnnouncement());
            }

            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Latest cached account response from the account manager; it may be null.
     */
    private GetAccountResponse getAccountResponse() {
        return accountDataManager.getData().getValue();
    }

    /**
     * Enables submit only when the field for the current mode differs from the stored profile. For
     * example, in PHONE mode a changed country code alone counts as a change. In EMAIL mode a
     * change counts only when the email is not taken from the profile.
     */
    public void updateSubmitState() {
        if (riderProfile != null) {
            final boolean isModified = (
                    !riderProfile.getName().getFirstName().equals(
                            firstNameInput.getText()) && editType == EditFieldsType.NAME) ||
                    (!riderProfile.getName().getLastName().equals(
                            lastNameInput.getText()) && editType == EditFieldsType.NAME) ||
                    (!riderProfile.getContact().getPhone().trim().equals(
                            formatPhoneNumber(PhoneNumberUtil.PhoneNumberFormat.NATIONAL))
                            && editType == EditFieldsType.PHONE) ||
                    (!riderProfile.getContact().getPhoneDetails().getCountryPhoneCode().equals(
                            this.countryCodePicker.getSelectedCountry().getPhoneCode())
                            && editType == EditFieldsType.PHONE) ||
                    ((!ProfileUtils.isEmailFromProfile() && !riderProfile.getContact().getEmail().equals(emailInput.getText()))
                            && editType == EditFieldsType.EMAIL);

            // All four inputs must be non-blank, including the hidden ones, which rely on the
            // prefill done in onCreate.
            boolean canSubmit = isModified &&
                    firstNameInput.getText().trim().length() > 0 &&
                    lastNameInput.getText().trim().length() > 0 &&
                    phoneNumberInput.getText().trim().length() > 0 &&
                    emailInput.getText().trim().length() > 0;

            // When riderProfile is null this block is skipped and the button keeps its current
            // state.
            actionButton.setEnabled(canSubmit);
        }

        updateLabels();
    }

    /**
     * Chooses the email to send. When the email is not taken from the profile, the trimmed input
     * is used. Otherwise the cached account's stored address is used, or null if any part of that
     * chain is missing.
     */
    public String resolveEmail() {
        final GetAccountResponse accountResponse = getAccountResponse();
        if (!ProfileUtils.isEmailFromProfile()) {
            return emailInput.getText().trim();
        } else {
            if (accountResponse != null &&
                null != accountResponse.getRiderAccount() &&
                    null != accountResponse.getRiderAccount().getRiderProfile() &&
                    null != accountResponse.getRiderAccount().getRiderProfile().getContact()) {
                return accountResponse.getRiderAccount().getRiderProfile().getContact().getEmail();
            } else {
                return null;
            }
        }
    }
}
