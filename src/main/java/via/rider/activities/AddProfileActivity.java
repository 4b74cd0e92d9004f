/*
 * A screen where the rider enters an email to add a business profile (persona). Next sends the
 * email to the server for validation. On success the flow forks on a feature flag. With the new
 * payment flow, ChangePaymentMethodActivity opens and its OK result is passed back to this
 * screen's caller. Otherwise the persona is added here and the response becomes this screen's
 * result. Every server callback hides the progress view and logs an analytics event tagged with
 * the city id.
 */
package via.rider.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.mparticle.MParticle;

import java.util.HashMap;

import ridewithvia.RMVOnDemand.R;

import via.rider.account.data_manager.AccountManager;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.components.CustomEditText;
import via.rider.components.SimpleTextWatcher;
import via.rider.frontend.entity.person.PersonaInfo;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.request.AddPersonaRequest;
import via.rider.frontend.request.ValidateEmailForPersonaRequest;
import via.rider.frontend.response.AddPersonaResponse;
import via.rider.frontend.response.ValidateEmailForPersonaResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.managers.FeatureFlags;
import via.rider.util.ProfileUtils;

public class AddProfileActivity extends ToolbarBaseActivity {
    private final AccountManager profileManager = AccountManager.get();

    private CustomEditText emailField;
    private View nextButton;
    private View progressView;

    /**
     * Set only from the EXTRA_FROM_ACCOUNT intent extra. It decides whether the payment screen is
     * told the rider came from Account or Billing.
     */
    private boolean fromAccount;

    @Override
    public int getContentLayoutRes() {
        return R.layout.profile_new_layout;
    }

    /**
     * Enables Next only when the field holds something besides whitespace, e.g. "  " keeps it
     * disabled and " a@b" enables it. Next is not touched until the text first changes.
     */
    private SimpleTextWatcher emailWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            boolean isValidEmail = emailField.getText().toString().trim().length() > 0;

            if (nextButton != null) {
                nextButton.setEnabled(isValidEmail);
            }
        }
    };

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewsReferences();

        // The hasExtra check keeps fromAccount at its default false when the extra is missing.
        if (getIntent().hasExtra("via.rider.activities.AddProfileActivity.EXTRA_FROM_ACCOUNT")) {
            fromAccount = getIntent().getBooleanExtra("via.rider.activities.AddProfileActivity.EXTRA_FROM_ACCOUNT", false);
        }
    }

    private void setViewsReferences() {
        progressView = findViewById(R.id.progress_layout);

        nextButton = findViewById(R.id.tvNext);
        if (nextButton != null) {
            nextButton.setOnClickListener(this::onNextClicked);
        }

        emailField = findViewById(R.id.etEmail);
        // The watcher is a field initializer, so it already exists by the time onCreate reaches
        // this line.
        emailField.addTextChangedListener(emailWatcher);
        emailField.attachScrollView(getWindow(), findViewById(R.id.scrollView));
    }

    /**
     * Shows the progress overlay before the request. Each validation callback hides it again.
     */
    public void submitEmail() {
        progressView.setVisibility(View.VISIBLE);
        validateEmail();
    }

    private void validateEmail() {
        new ValidateEmailForPersonaRequest(getToken(), emailField.getText().toString(), getCityId(), getClientInfo(),
                this::onEmailValidated,
                this::onEmailValidationFailed
        ).send();
    }

    /**
     * Builds a persona with only the email and the new self-business personal type set. Every
     * other PersonaInfo slot is null.
     */
    private void addPersona() {
        new AddPersonaRequest(getToken(), new PersonaInfo(
                null,
                emailField.getText().toString(),
                null,
                ProfileUtils.ProfilesFlow.NEW_SELF_BUSINESS_PROFILE.getPersonalType(), null, null),
                getCityId(),
                getClientInfo(),
                this::onAddPersonaSuccess,
                this::onAddPersonaFailure).send();
    }

    private void onAddPersonaSuccess(AddPersonaResponse response) {
        progressView.setVisibility(View.GONE);
        // The account manager gets the server's persona list before the result goes back, so the
        // caller sees the new profile when it reloads.
        profileManager.updatePersonas(response.getPersonas());

        AnalyticsLogger.logCustomProperty("add_profile_success", MParticle.EventType.Other, new HashMap<String, String>() {
            {
                put("city_id", String.valueOf(getCityId()));
            }
        });

        Intent result = new Intent();
        // Each extra is added only when the server sent it. An empty result intent with RESULT_OK
        // is still returned when neither is present.
        if (response.getAnnouncement() != null) {
            result.putExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA", response.getAnnouncement());
        }
        if (response.getNewPersonaId() != null) {
            result.putExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA", response.getNewPersonaId());
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private void onAddPersonaFailure(APIError error) {
        AnalyticsLogger.logCustomProperty("add_profile_failure", MParticle.EventType.Other, new HashMap<String, String>() {
            {
                put("city_id", String.valueOf(getCityId()));
            }
        });
        progressView.setVisibility(View.GONE);
        // Rethrowing sorts the error by type. An AuthError logs the rider out. Any other APIError
        // shows the error dialog.
        try {
            throw error;
        } catch (AuthError er) {
            AuthErrorHelper.logoutOnAuthError(this, er);
        } catch (APIError er) {
            showErrorDialog(error, null);
        }
    }

    private void onNextClicked(View view) {
        submitEmail();
    }

    private void onEmailValidated(ValidateEmailForPersonaResponse response) {
        AnalyticsLogger.logCustomProperty("add_profile_save_email_click", MParticle.EventType.Other, new HashMap<String, String>() {
            {
                put("city_id", String.valueOf(getCityId()));
            }
        });
        progressView.setVisibility(View.GONE);
        // The flag picks the flow. When it is on, the persona is not added here, and the payment
        // screen gets the email, the flow type and the source screen.
        if (FeatureFlags.INSTANCE.isNewProfilePaymentFlowEnabled()) {
            Intent intent = new Intent(this, ChangePaymentMethodActivity.class);
            intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.PROFILE_FLOW_TYPE_EXTRA", ProfileUtils.ProfilesFlow.NEW_SELF_BUSINESS_PROFILE.ordinal());
            intent.putExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_EMAIL_EXTRA", emailField.getText().toString());
            intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA", fromAccount ? AccessFromScreenEnum.Account : AccessFromScreenEnum.Billing);
            // Request code 21 is matched in onActivityResult, where the payment screen's result is
            // passed on.
            startActivityForResultSlide(intent, 21);
        } else {
            addPersona();
        }
    }

    /**
     * Logs the same click event as a successful validation, plus the error text, before
     * dispatching on the error type.
     */
    private void onEmailValidationFailed(APIError error) {
        AnalyticsLogger.logCustomProperty("add_profile_save_email_click", MParticle.EventType.Other, new HashMap<String, String>() {
            {
                put("city_id", String.valueOf(getCityId()));
                put("error", error.toString());
            }
        });
        progressView.setVisibility(View.GONE);
        try {
            throw error;
        } catch (AuthError er) {
            AuthErrorHelper.logoutOnAuthError(this, er);
        } catch (APIError er) {
            showErrorDialog(error, null);
        }
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from request 21 closes this screen, and it hands that screen's intent
        // straight back to the caller. Other results leave the rider here to try again. super is
        // still called for every request code.
        if (requestCode == 21 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
