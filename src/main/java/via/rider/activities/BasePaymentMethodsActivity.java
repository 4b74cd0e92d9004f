/*
 * Drives the payment methods screens through one cycle. onCreate reads the launch extras and finds
 * the optional views, and onPostCreate shows the account the data manager already holds. onResume
 * fetches it again on every return after the first, and updateAccount refills the list before
 * calling the subclass's updateUi. Tapping a row selects that method; in the persona payment flow
 * it is also saved as the persona's default through UpdatePersonaRequest, after which the account
 * is fetched again. The progress view is shown while a request runs and hidden on success or
 * error.
 */
package via.rider.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

import ridewithvia.RMVOnDemand.R;

import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.features.payments.providers.PaymentClientsContainer;
import via.rider.features.payments.viewmodel.AddPaymentMethodViewModel;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.person.PersonaInfo;
import via.rider.frontend.request.UpdatePersonaRequest;
import via.rider.frontend.response.AddEditCreditCardResponse;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.util.DialogUtils;
import via.rider.util.ProfileUtils;

/**
 * Base of the screens where the rider picks or manages payment methods (for a ride, a profile or
 * billing). It reads from the intent the screen it was opened from, the profile flow (new or
 * existing profile), the persona whose payment method is chosen and the card BINs allowed; lists
 * the account's payment methods to select one; opens the payment methods editor from its add
 * button; and keeps the account up to date, calling {@link #updateUi()} after each update.
 */
public abstract class BasePaymentMethodsActivity extends ToolbarBaseActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(BasePaymentMethodsActivity.class);

    /**
     * Extra keys carry the class name, so they do not clash with other screens' extras.
     */
    private static final String PROFILE_FLOW_TYPE_EXTRA = "via.rider.activities.BasePaymentMethodsActivity.PROFILE_FLOW_TYPE_EXTRA";
    private static final String FROM_SCREEN_EXTRA = "via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA";
    private static final String PERSONA_INFO_EXTRA = "via.rider.activities.BasePaymentMethodsActivity.PERSONA_INFO_EXTRA";
    private static final String PERSONA_PAYMENT_FLOW_EXTRA = "via.rider.activities.BasePaymentMethodsActivity.PERSONA_PAYMENT_FLOW_EXTRA";
    private static final String CC_BINS_EXTRA = "via.rider.activities.BasePaymentMethodsActivity.CC_BINS_EXTRA";
    /**
     * This key names EditPaymentMethodsActivity rather than this class; onActivityResult reads the
     * edited card under it.
     */
    private static final String RESULT_EXTRA_CARD = "via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD";
    /**
     * The request code the payment methods editor is opened with (see launchEditPaymentMethods).
     */
    private static final int REQUEST_CODE_EDIT_PAYMENT_METHODS = 4;

    protected PaymentClientsContainer paymentProvider;

    /**
     * Null when the launching intent had no FROM_SCREEN_EXTRA.
     */
    protected AccessFromScreenEnum accessFromScreen;
    /**
     * Decoded from an ordinal in the intent; null when the ordinal is missing or out of range for
     * the enum.
     */
    @Nullable
    protected ProfileUtils.ProfilesFlow profilesFlow;
    @Nullable
    protected PersonaInfo personaInfo;
    /**
     * Set when the screen chooses the payment method of the persona in {@link #personaInfo}.
     */
    @Nullable
    protected Boolean personaPaymentFlow;
    /**
     * The card BINs passed in the intent; null when none were sent.
     */
    @Nullable
    protected List<String> listBins;
    /**
     * The last non-null account passed to updateAccount; a null update keeps this value.
     */
    @Nullable
    protected GetAccountResponse accountResponse;
    /**
     * The id of the selected payment method; -1 while none is selected.
     */
    protected long selectedPaymentMethodId = -1;
    /**
     * False until the first onResume, which therefore skips the fetch.
     */
    protected boolean isActivityStarted = false;

    protected AddPaymentMethodViewModel addPaymentMethodViewModel;
    protected Flow<?> webPaymentEvents;

    /**
     * progressView and progressLayout point at the same view; scrollView falls back to the content
     * root when the layout has no scrollView.
     */
    protected View progressView;
    protected View progressLayout;
    protected View scrollView;
    protected RecyclerView cardsRecyclerView;
    /**
     * Null when the layout has no add button, and then no click listener is set.
     */
    @Nullable
    protected View addCardButton;

    /**
     * Guards inject, so the component injects this activity once even if inject is called again.
     */
    private boolean injected = false;
    /**
     * Created with the activity and reused; only its items change.
     */
    private final PaymentMethodsAdapter paymentMethodsAdapter = new PaymentMethodsAdapter();

    /**
     * Called at the end of every updateAccount, after the adapter has the new list.
     */
    public abstract void updateUi();

    /**
     * Receives -1 when the picked method has no id.
     */
    public abstract void setSelectedPaymentMethodId(long paymentMethodId);

    public abstract ProfileUtils.ProfilesFlow getProfileFlowType();

    /**
     * Whether the account's payment methods are listed on this screen.
     */
    public abstract boolean shouldShowDefaultCards();

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((PaymentActivityInjector) generatedComponent()).injectBasePaymentMethodsActivity(this);
        }
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first, so the persona's default id is already selected when the list
        // first binds.
        readIntentExtras(getIntent());
        addPaymentMethodViewModel = new ViewModelProvider(this).get(AddPaymentMethodViewModel.class);
        webPaymentEvents = addPaymentMethodViewModel.getWebPaymentEvents();

        progressView = findViewById(R.id.progress_layout);
        progressLayout = progressView;
        View scroll = findViewById(R.id.scrollView);
        // Layouts without a scrollView fall back to the content root, which navigateToStart then
        // scrolls.
        scrollView = scroll != null ? scroll : findViewById(android.R.id.content);
        cardsRecyclerView = findViewById(R.id.rvPaymentMethods);
        // The list is optional; layouts without it still get updateUi after every account update.
        if (cardsRecyclerView != null) {
            cardsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            cardsRecyclerView.setAdapter(paymentMethodsAdapter);
        }
        addCardButton = findViewById(R.id.addPaymentMethodButton);
        if (addCardButton != null) {
            // Opens the editor through the Kotlin helper; a card it returns arrives in
            // onActivityResult.
            addCardButton.setOnClickListener(v -> BasePaymentMethodsActivityKtKt.launchEditPaymentMethods(this));
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // The account shown first is whatever the data manager holds now; if that is null, the
        // list stays empty until a fetch completes.
        super.onPostCreate(savedInstanceState);
        // After the subclass's onCreate, so that its views are there when the account is shown.
        updateAccount((GetAccountResponse) accountDataManager.getData().getValue());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The account is read again when the rider comes back to the screen, not on its first
        // showing.
        if (isActivityStarted) {
            // Not forced, so requestAccount gets true as its first argument.
            fetchAccount(false, new RequestFailureInvestigation(getClass(), "onResume"));
        }
        isActivityStarted = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the editor that carries a card triggers the fetch; a cancel or a
        // missing extra leaves the screen unchanged.
        if (requestCode == REQUEST_CODE_EDIT_PAYMENT_METHODS && resultCode == RESULT_OK && data != null
                && data.hasExtra(RESULT_EXTRA_CARD)) {
            onCardEdited(data, (AddEditCreditCardResponse) data.getSerializableExtra(RESULT_EXTRA_CARD));
        }
    }

    private void readIntentExtras(@Nullable Intent intent) {
        // With a null intent every extra field keeps its default: no persona, and a selection of
        // -1.
        if (intent == null) {
            return;
        }
        accessFromScreen = (AccessFromScreenEnum) intent.getSerializableExtra(FROM_SCREEN_EXTRA);
        // The flow travels as its ordinal; -1 means it was not sent.
        int flowOrdinal = intent.getIntExtra(PROFILE_FLOW_TYPE_EXTRA, -1);
        ProfileUtils.ProfilesFlow[] flows = ProfileUtils.ProfilesFlow.values();
        // Example: ordinal 1 with three flows selects the second flow, while 5 or -1 gives null.
        profilesFlow = flowOrdinal >= 0 && flowOrdinal < flows.length ? flows[flowOrdinal] : null;
        personaInfo = (PersonaInfo) intent.getSerializableExtra(PERSONA_INFO_EXTRA);
        // Null when the extra is absent and a boolean otherwise, so "not sent" is distinct from
        // false.
        personaPaymentFlow = intent.hasExtra(PERSONA_PAYMENT_FLOW_EXTRA)
                ? intent.getBooleanExtra(PERSONA_PAYMENT_FLOW_EXTRA, false) : null;
        listBins = intent.getStringArrayListExtra(CC_BINS_EXTRA);
        // The persona's current default preselects its row; without one the selection stays -1.
        if (personaInfo != null && personaInfo.getDefaultPaymentMethodId() != null) {
            selectedPaymentMethodId = personaInfo.getDefaultPaymentMethodId();
        }
    }

    public AccessFromScreenEnum getAccessFromScreen() {
        return accessFromScreen;
    }

    @Nullable
    public PersonaInfo getPersonaInfo() {
        return personaInfo;
    }

    @Nullable
    public Boolean getPersonaPaymentFlow() {
        return personaPaymentFlow;
    }

    @Nullable
    public GetAccountResponse getAccountResponse() {
        return accountResponse;
    }

    @Nullable
    public List<String> getListBins() {
        return listBins;
    }

    protected LocalRiderConfigurationRepository getRiderConfigurationRepository() {
        return localRiderConfigurationRepository;
    }

    /**
     * Reads the account (from the server when forced) and shows it.
     */
    protected void fetchAccount(boolean force, RequestFailureInvestigation investigation) {
        // The progress view is shown here and hidden in both the success and the error callback.
        setBaseProgressVisible(true);
        // requestAccount gets the inverse of force: fetchAccount(true) passes false, and
        // fetchAccount(false) passes true.
        requestAccount(!force, response -> {
            setBaseProgressVisible(false);
            updateAccount(response);
        }, this::onAccountError, investigation);
    }

    /**
     * Shared by the account fetch and the persona update; the error dialog is shown with no
     * listener.
     */
    private void onAccountError(APIError error) {
        setBaseProgressVisible(false);
        logger.warning("PaymentMethods: account request failed", error);
        showErrorDialog(error, null);
    }

    protected void updateAccount(@Nullable GetAccountResponse getAccountResponse) {
        // A null response keeps the last account, so the list is rebuilt from it rather than
        // emptied.
        if (getAccountResponse != null) {
            accountResponse = getAccountResponse;
        }
        // A missing account or rider account gives a null list, which the adapter turns into no
        // rows.
        List<PaymentMethodDetails> methods = accountResponse == null || accountResponse.getRiderAccount() == null
                ? null : accountResponse.getRiderAccount().getPaymentMethodDetails();
        paymentMethodsAdapter.setItems(methods);
        if (cardsRecyclerView != null) {
            // The list is filled even when hidden; shouldShowDefaultCards only changes its
            // visibility.
            cardsRecyclerView.setVisibility(shouldShowDefaultCards() ? View.VISIBLE : View.GONE);
        }
        updateUi();
    }

    /**
     * A card was added or edited in the payment methods editor: the account is read again and
     * the server's message shown.
     */
    protected void onCardEdited(Intent intent, AddEditCreditCardResponse addEditCreditCardResponse) {
        // Forced, so the edited card comes from the server; the message dialog shows without
        // waiting for the fetch.
        fetchAccount(true, new RequestFailureInvestigation(getClass(), "onCardEdited"));
        if (addEditCreditCardResponse != null && !TextUtils.isEmpty(addEditCreditCardResponse.getMessage())) {
            DialogUtils.showAlert(this, addEditCreditCardResponse.getMessage());
        }
    }

    public void setSelectedPaymentMethod(@NonNull PaymentMethodDetails paymentMethodDetails) {
        // A method without an id clears the selection to -1.
        Long id = paymentMethodDetails.getId();
        setSelectedPaymentMethodId(id == null ? -1 : id);
        // Rebinds every row, since the previously selected row is not tracked.
        paymentMethodsAdapter.notifyDataSetChanged();
        // On the payment method screen of an existing profile, the method picked becomes the
        // profile's default.
        if (Boolean.TRUE.equals(personaPaymentFlow) && personaInfo != null && id != null
                && !id.equals(personaInfo.getDefaultPaymentMethodId())) {
            saveDefaultPaymentMethod(id);
        }
    }

    private void saveDefaultPaymentMethod(long paymentMethodId) {
        // The old persona is kept so a failed update can restore it; the new one differs only in
        // its default payment method id.
        PersonaInfo persona = personaInfo;
        personaInfo = new PersonaInfo(persona.getPersonaId(), persona.getEmail(), paymentMethodId,
                persona.getPersonaType(), persona.getAutoRefill(), persona.getAutoRenew());
        setBaseProgressVisible(true);
        // On success the account is fetched again with force, and that fetch hides the progress
        // view; on failure the old persona is put back and onAccountError hides the progress view.
        new UpdatePersonaRequest(getWhoAmIOrNull(), getCityId(), getClientInfo(), personaInfo, null,
                response -> fetchAccount(true, new RequestFailureInvestigation(getClass(), "saveDefaultPaymentMethod")),
                error -> {
                    personaInfo = persona;
                    onAccountError(error);
                }).send();
    }

    public void onAddPromoCode() {
        startActivityWithSlide(new Intent(this, PromoCodesActivity.class));
    }

    /**
     * Brings the screen back to its top.
     */
    protected void navigateToStart() {
        // post runs the scroll later on the UI thread, not during this call.
        if (scrollView != null) {
            scrollView.post(() -> scrollView.scrollTo(0, 0));
        }
    }

    private void setBaseProgressVisible(boolean visible) {
        // Screens without a progress view show no indicator.
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One row per payment method: its name, with the last digits of a card; the selected one is
     * marked.
     */
    private class PaymentMethodsAdapter extends RecyclerView.Adapter<PaymentMethodsAdapter.Holder> {
        /**
         * The adapter keeps its own copy, so later changes to the account's list do not reach it
         * until setItems runs again.
         */
        private final List<PaymentMethodDetails> items = new ArrayList<>();

        @SuppressLint("NotifyDataSetChanged")
        void setItems(@Nullable List<PaymentMethodDetails> methods) {
            // Cleared first, so a null list leaves no rows.
            items.clear();
            if (methods != null) {
                items.addAll(methods);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // 16dp converted to pixels: at density 2.0 that is 32 px on every side.
            int padding = Math.round(16 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            PaymentMethodDetails details = items.get(position);
            String name = details.getPaymentMethodName();
            // Card digits are appended only when present: a name "Card" with digits 1234 shows
            // "Card •••• 1234", and a null name shows "•••• 1234".
            if (details.getViewableCardDetails() != null && !TextUtils.isEmpty(details.getViewableCardDetails().getLastFourDigits())) {
                name = (name == null ? "" : name + " ") + "\u2022\u2022\u2022\u2022 " + details.getViewableCardDetails().getLastFourDigits();
            }
            holder.text.setText(name);
            Long id = details.getId();
            // The Long id is unboxed for the comparison; a row with a null id is never selected.
            holder.text.setSelected(id != null && id == selectedPaymentMethodId);
            // The check drawable follows the selected state; 0 removes it from rows that are not
            // selected.
            holder.text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    holder.text.isSelected() ? R.drawable.ic_ride_approved : 0, 0);
            // Tapping a row selects it, and in the persona flow may also save it as the persona's
            // default.
            holder.text.setOnClickListener(v -> setSelectedPaymentMethod(details));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView text;

            Holder(@NonNull TextView view) {
                super(view);
                text = view;
            }
        }
    }
}
