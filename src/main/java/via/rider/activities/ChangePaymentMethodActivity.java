/*
 * Payment-method screen reused for profile flows. In a new-profile flow, the add-card button also
 * submits a new persona built from the profile email and the selected payment method. onCreate
 * sets the title and description from profilesFlow, reads the email extra, decides whether the
 * credit and pass section shows, and starts the add-payment error delegate. addPersona sends an
 * AddPersonaRequest. Success passes the new personas to the account manager, logs analytics and
 * returns RESULT_OK. Failure logs analytics, then either logs the rider out or shows an error
 * dialog. Choosing a method enables the button.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.mparticle.MParticle;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ridewithvia.RMVOnDemand.R;

import via.rider.account.data_manager.AccountManager;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.components.CustomTextView;
import via.rider.components.PaymentMethodItem;
import via.rider.features.payments.activity.BasePaymentMethodsActivityKT;
import via.rider.features.payments.delegates.AddPaymentErrorDelegate;
import via.rider.frontend.entity.person.PersonaInfo;
import via.rider.frontend.entity.person.PersonaType;
import via.rider.frontend.entity.rider.RiderAccount;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.request.AddPersonaRequest;
import via.rider.frontend.response.AddEditCreditCardResponse;
import via.rider.frontend.response.AddPersonaResponse;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.util.AccountMenuHelper;
import via.rider.util.DialogUtils;
import via.rider.util.ProfileUtils;
import via.rider.util.coroutines.CollectDelegatesRunner;

public class ChangePaymentMethodActivity extends BasePaymentMethodsActivityKT {
    private PaymentMethodItem rideCreditItem;
    private AccountManager accountDataManager;
    private View newProfileHeader;
    private String profileEmail;
    private CustomTextView titleText;
    private CustomTextView descriptionText;
    private PaymentMethodItem viaPassItem;

    @Override
    public int getContentLayoutRes() {
        return R.layout.edit_payment_method_activity;
    }

    private void setupErrorDelegates() {
        // Collects the view model's add-payment error events on this activity's lifecycle scope
        // and shows them through dialogManager.
        new CollectDelegatesRunner(this, LifecycleOwnerKt.getLifecycleScope(this), List.of(new AddPaymentErrorDelegate(this, addPaymentMethodViewModel.getErrorEvents(), dialogManager))).start();
    }

    /**
     * True only when the screen was opened from one of five ride screens: set pickup, set dropoff,
     * waiting for a ride, in ride, or proposal.
     */
    private boolean isAccessedFromRideFlow() {
        AccessFromScreenEnum i = this.accessFromScreen;
        return i == AccessFromScreenEnum.SetPickup || i == AccessFromScreenEnum.SetDropoff || i == AccessFromScreenEnum.WaitForRide || i == AccessFromScreenEnum.InRide || i == AccessFromScreenEnum.Proposal;
    }

    private void onAddPersonaSuccess(AddPersonaResponse addPersonaResponse) {
        this.progressView.setVisibility(View.GONE);
        // The returned personas go to the account manager before the result is set and the screen
        // closes.
        this.accountDataManager.updatePersonas(addPersonaResponse.getPersonas());
        // The analytics event records which profile flow was used, under the key "profile".
        AnalyticsLogger.logCustomProperty("add_profile_success", MParticle.EventType.Other, new Function1<Map<String, String>, Unit>() {
            @Override
            public Unit invoke(Map<String, String> map) {
                map.put("profile", ChangePaymentMethodActivity.this.profilesFlow.getAnalyticsValue());
                return Unit.INSTANCE;
            }
        });
        Intent intent = new Intent();
        if (addPersonaResponse.getAnnouncement() != null) {
            intent.putExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA", addPersonaResponse.getAnnouncement());
        }
        if (addPersonaResponse.getNewPersonaId() != null) {
            intent.putExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA", addPersonaResponse.getNewPersonaId());
        }
        // Announcement and new persona id are added only when the server sent them.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onAddPersonaFailure(APIError aPIError) {
        AnalyticsLogger.logCustomProperty("add_profile_failure", MParticle.EventType.Other, new Function1<Map<String, String>, Unit>() {
            @Override
            public Unit invoke(Map<String, String> map) {
                map.put("profile", ChangePaymentMethodActivity.this.profilesFlow.getAnalyticsValue());
                return Unit.INSTANCE;
            }
        });
        this.progressView.setVisibility(View.GONE);
        // An AuthError logs the rider out; any other API error shows the error dialog with no
        // dismiss action.
        try {
            throw aPIError;
        } catch (AuthError e) {
            AuthErrorHelper.logoutOnAuthError(this, e);
        } catch (APIError unused) {
            showErrorDialog(aPIError, null);
        }
    }

    private void onNewProfileHeaderClick(View view) {
        // Creating a persona needs both a non-empty profile email and a selected payment method,
        // where -1 means none. For example, an email with an id of -1 leaves the tap ignored.
        if (!TextUtils.isEmpty(this.profileEmail) && this.selectedPaymentMethodId != -1) {
            addPersona();
        }
    }

    private void openRideCredit(View view) {
        startActivity(RideCreditActivity.createIntent(this));
    }

    private void openViaPass(View view) {
        startActivity(ViaPassActivity.createIntent(this));
    }

    private void setupCreditItems() {
        // Reads the cached account response. onCreate calls this only for the personal profile
        // reached from the ride flow.
        RiderAccount riderAccount = ((GetAccountResponse) this.accountDataManager.getData().getValue()).getRiderAccount();
        this.rideCreditItem.setTitle(R.string.ride_credit_balance);
        // The credit balance shown here excludes the pass.
        this.rideCreditItem.setText(riderAccount.getAccountBalance().getBalanceWithoutPassAsString());
        // The pass item shows the subscription's short expiration term while one is active;
        // otherwise it is hidden.
        if (riderAccount.getActiveSubscription() != null) {
            this.viaPassItem.setText(riderAccount.getActiveSubscription().getShortExpirationTerm());
        } else {
            this.viaPassItem.setVisibility(View.GONE);
        }
        // Each item opens its own screen. Both listeners are set even when the pass item is
        // hidden.
        this.rideCreditItem.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ChangePaymentMethodActivity.this.openRideCredit(view);
            }
        });
        this.viaPassItem.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ChangePaymentMethodActivity.this.openViaPass(view);
            }
        });
    }

    @Override
    protected void updateAccount(GetAccountResponse getAccountResponse) {
        // The base class handles the response first; the header is only updated when a response is
        // present.
        super.updateAccount(getAccountResponse);
        if (getAccountResponse != null) {
            // Header is GONE unless this is a new-profile flow, VISIBLE otherwise.
            this.newProfileHeader.setVisibility(!ProfileUtils.isNewProfileFlow(this.profilesFlow) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void updateUi() {
    }

    public void addPersona() {
        // With no connection only an error is shown. With a null profilesFlow, nothing happens.
        if (!ConnectivityUtils.isConnected(this)) {
            DialogUtils.showConnectionError(this);
        } else if (this.profilesFlow != null) {
            this.progressView.setVisibility(View.VISIBLE);
            // The persona gets the profile email, the selected payment method id and the flow's
            // persona type; its other fields are left null.
            PersonaInfo personaInfo = new PersonaInfo(null, this.profileEmail, this.selectedPaymentMethodId, this.profilesFlow.getPersonalType(), null, null);
            new AddPersonaRequest(getWhoAmIOrNull(), personaInfo, getCityId(), getClientInfo(), response -> onAddPersonaSuccess(response), error -> onAddPersonaFailure(error)).send();
        }
    }

    @Override
    public void onAddPromoCode() {
        startActivityWithSlide(new Intent(this, PromoCodesActivity.class));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.accountDataManager = AccountManager.get();
        this.titleText = findViewById(R.id.edit_cc_toolbar_title);
        this.descriptionText = findViewById(R.id.tvPaymentMethodsDescription);
        this.newProfileHeader = findViewById(R.id.llNewProfileHeader);
        this.rideCreditItem = findViewById(R.id.ride_credit_button);
        this.viaPassItem = findViewById(R.id.via_pass_button);
        this.cardsRecyclerView.setNestedScrollingEnabled(false);
        // The pass title embeds the account menu name, read from the cached account response at
        // creation time.
        this.viaPassItem.setTitle(getString(R.string.viapass_title, AccountMenuHelper.getAccountMenuName((GetAccountResponse) this.accountDataManager.getData().getValue())));
        if (this.profilesFlow != null) {
            // A new-profile flow uses the generic new-profile title; an existing profile uses its
            // persona type's label.
            this.titleText.setText(getString(ProfileUtils.isNewProfileFlow(this.profilesFlow) ? R.string.profile_new_title : this.profilesFlow.getPersonalType().getTextId()));
            if (ProfileUtils.isNewProfileFlow(this.profilesFlow)) {
                // Only in a new-profile flow is the add-card button shown and wired to submit the
                // profile. setSelectedPaymentMethodId enables it once a method is chosen.
                View addCardView = this.addCardButton;
                if (addCardView != null) {
                    addCardView.setVisibility(View.VISIBLE);
                    this.addCardButton.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View view) {
                            ChangePaymentMethodActivity.this.onNewProfileHeaderClick(view);
                        }
                    });
                }
            }
            this.descriptionText.setText(getString(this.profilesFlow.getDescriptionId()));
        }
        // Without this extra profileEmail stays null, which keeps onNewProfileHeaderClick from
        // creating a persona.
        if (getIntent().hasExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_EMAIL_EXTRA")) {
            this.profileEmail = getIntent().getStringExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_EMAIL_EXTRA");
        }
        ProfileUtils.ProfilesFlow profilesFlow = this.profilesFlow;
        // The credit and pass section appears only for the personal profile reached from the ride
        // flow; otherwise it is hidden.
        if (profilesFlow == null || !profilesFlow.getPersonalType().equals(PersonaType.PERSONAL) || !isAccessedFromRideFlow()) {
            findViewById(R.id.viaPaymentMethods).setVisibility(View.GONE);
        } else {
            setupCreditItems();
        }
        setupErrorDelegates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setSelectedPaymentMethodId(long j) {
        this.selectedPaymentMethodId = j;
        // -1 means no selection; any real id enables the add-card button when that button exists.
        if (j != -1) {
            View addCardView = this.addCardButton;
            if (addCardView != null) {
                addCardView.setEnabled(true);
            }
        }
    }

    @Override
    protected void onCardEdited(Intent intent, AddEditCreditCardResponse addEditCreditCardResponse) {
        super.onCardEdited(intent, addEditCreditCardResponse);
        // Only a newly added card, not an edit, that came back with payment details becomes the
        // selection, and only in the self-business or corporate-business new-profile flows.
        // Editing an existing card leaves the selection unchanged.
        if (!intent.getBooleanExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_IS_EDIT", false) && addEditCreditCardResponse.getPaymentMethodDetails() != null && (ProfileUtils.ProfilesFlow.NEW_SELF_BUSINESS_PROFILE.equals(this.profilesFlow) || ProfileUtils.ProfilesFlow.NEW_CORPORATE_BUSINESS_PROFILE.equals(this.profilesFlow))) {
            setSelectedPaymentMethod(addEditCreditCardResponse.getPaymentMethodDetails());
        }
    }

    @Override
    public ProfileUtils.ProfilesFlow getProfileFlowType() {
        return this.profilesFlow;
    }

    @Override
    public boolean shouldShowDefaultCards() {
        return true;
    }
}
