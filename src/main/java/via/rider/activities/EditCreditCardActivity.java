/*
 * Abstract billing screen that lists the rider's profile payment items and routes a tap either to
 * the item's detail screen or, for a personal profile with no usable card, to adding or editing
 * one. onCreate sets up the list and updateUi fills it from ProfileUtils. A tap goes through
 * onItemClicked to openItemForEdit, which picks the web payment flow or
 * EditPaymentMethodsActivity. In onActivityResult, a saved card refetches the account and shows
 * the returned message, and a persona change shows an announcement before switching persona
 * through ChangePersonaRequest. Web payment progress reaches the shared progress view through a
 * delegate runner started at creation.
 */
package via.rider.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.Unit;

import via.rider.account.data_manager.AccountManager;
import via.rider.adapters.ProfileItemsAdapter;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.features.payments.activity.BasePaymentMethodsActivityKT;
import via.rider.features.payments.activity.EditCreditCardActivityKT;
import via.rider.features.payments.delegates.WebPaymentErrorDelegate;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.person.PersonaType;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.request.ChangePersonaRequest;
import via.rider.frontend.response.AddEditCreditCardResponse;
import via.rider.frontend.response.ChoosePersonaResponse;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.ProfileItem;
import via.rider.util.ProfileUtils;
import via.rider.util.coroutines.CollectDelegatesRunner;
import via.rider.util.DialogUtils;

public abstract class EditCreditCardActivity extends BasePaymentMethodsActivityKT {

    private static final ViaLogger logger = ViaLogger.getLogger(EditCreditCardActivity.class);
    protected AccountManager accountManager;
    protected RideStateReader liveActivityManager;
    private RecyclerView paymentDefaultsList;
    /**
     * Kept as a field, so every adapter built by updateUi shares one listener that forwards taps
     * to onItemClicked.
     */
    private ProfileItemsAdapter.ProfileItemListener itemClickListener = (profileItem) -> onItemClicked(profileItem);

    /**
     * Targets the concrete subclass, since this class is abstract.
     */
    public static Intent newIntent(final Context context) {
        return new Intent(context, EditCreditCardActivityKT.class);
    }

    /**
     * The same as {@link #newIntent(Context)}.
     */
    public static Intent createIntent(final Context context) {
        return newIntent(context);
    }

    /**
     * Starts one delegate in this activity's lifecycle scope. It watches the web payment flow's
     * events and passes each progress state it reports to onWebPaymentError.
     */
    private void runWebPaymentDelegates() {

        CollectDelegatesRunner delegatesRunner = new CollectDelegatesRunner(
                this, LifecycleOwnerKt.getLifecycleScope(this),
                java.util.List.of(
                        new WebPaymentErrorDelegate(
                                this,
                                ProfileItemsAdapter.getWebPaymentFlow(),
                                webPaymentEvents,
                                this::onWebPaymentError
                        )
                )
        );
        delegatesRunner.start();
    }

    /**
     * openItemForEdit reads this through ObjectUtils.resolveOrElse, with false as the fallback.
     */
    private Boolean isWebPaymentEnabled() {
        return getRiderConfigurationRepository().getAppConfigurationMap().isWebPaymentProcessor();
    }

    /**
     * Stores the returned personas and hides the progress shown by loadAccountForPersona.
     */
    private void onChoosePersonaResponse(ChoosePersonaResponse response) {
        ProfileUtils.setPersonas(response.getPersonas());
        setProgressVisible(false);
    }

    /**
     * Rethrows the error only to branch on its runtime type: an AuthError logs the rider out, and
     * any other APIError shows the error dialog. In both cases progress is hidden first.
     */
    private void handleChoosePersonaError(APIError error) {
        setProgressVisible(false);

        try {
            throw error;
        } catch (AuthError e) {
            AuthErrorHelper.logoutOnAuthError(this, e);
        } catch (APIError e) {
            showErrorDialog(error, null);
        }
    }
    
    /**
     * Returns Unit because the delegate takes this callback as a function that returns Unit.
     */
    private Unit onWebPaymentError(Boolean progressState) {
        setProgressVisible(progressState);
        return Unit.INSTANCE;
    }

    /**
     * For a personal profile outside corporate-only mode, it counts payment methods that are not
     * corporate-only, and a method without viewable card details also counts. With none, for
     * example only two corporate-only cards, the tap opens adding or editing a card. With at least
     * one, or for any other profile, it opens the profile item.
     */
    private void onItemClicked(ProfileItem profileItem) {
        if (!ProfileUtils.isCorporateOnlyMode() && PersonaType.PERSONAL.equals(profileItem.getPersonaInfo().getPersonaType())) {
            int paymentMethodCount = 0;
            GetAccountResponse response = accountManager.getData().getValue();
            for (PaymentMethodDetails details : response.getRiderAccount().getPaymentMethodDetails()) {
                if (details.getViewableCardDetails() == null || !details.getViewableCardDetails().isCorporateOnly()) {
                    paymentMethodCount++;
                }
            }
            if (paymentMethodCount == 0) {
                openItemForEdit(profileItem);
            } else {
                ProfileUtils.openProfileItem(this, profileItem, false);
            }
        } else {
            ProfileUtils.openProfileItem(this, profileItem, false);
        }
    }

    private void onPersonaSelected(long personaId) {
        loadAccountForPersona(personaId);
    }

    private void setProgressVisible(boolean visible) {
        progressView.setVisibility(((visible) ? View.VISIBLE : View.GONE));
    }

    @Override
    public void setSelectedPaymentMethodId(long paymentMethodId) {

    }

    /**
     * A null or empty item list leaves the current adapter in place.
     */
    @Override
    public void updateUi() {
        ArrayList<ProfileItem> profileItems = ProfileUtils.getProfileItems(false);

        if (profileItems != null && !profileItems.isEmpty()) {
            setPaymentAdapter(new ProfileItemsAdapter(this, profileItems, false, itemClickListener));
        }
    }

    /**
     * With web payment on, it starts the web flow for the current persona with the other options
     * null; otherwise it opens EditPaymentMethodsActivity for this item.
     */
    protected void openItemForEdit(ProfileItem profileItem) {
        Boolean isWebPayEnabled = ObjectUtils.resolveOrElse(() -> isWebPaymentEnabled(), Boolean.FALSE);
        if (isWebPayEnabled) {
            ProfileItemsAdapter.startWebPaymentFlow(
                    this,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    ProfileUtils.getCurrentPersona().getPersonaId(),
                    null,
                    true
            );
        } else {
            startEditPaymentMethods(profileItem);
        }
    }

    @Override
    public ProfileUtils.ProfilesFlow getProfileFlowType() {
        return null;
    }

    @Override
    public boolean shouldShowDefaultCards() {
        return !ProfileUtils.shouldHideDefaultCards();
    }

    /**
     * Shows progress, records the switch from the current persona to the chosen one together with
     * the current ride state, then sends the change request. The response handler and the error
     * handler each hide progress again.
     */
    public void loadAccountForPersona(Long personaId) {
        setProgressVisible(true);

        ProfileUtils.trackPersonaSwitch(
                ProfileUtils.getCurrentPersona(),
                ProfileUtils.getPersonaById(personaId),
                AccessFromScreenEnum.Billing,
                liveActivityManager.getRideState()
        );

        new ChangePersonaRequest(
                getWhoAmIOrNull(),
                getCityId(),
                getClientInfo(),
                personaId,
                this::onChoosePersonaResponse,
                this::handleChoosePersonaError
        ).send();
    }

    public void setPaymentAdapter(ProfileItemsAdapter personaItems) {
        paymentDefaultsList.setAdapter(personaItems);
    }

    /**
     * Opens the editor with the current account and the item's payment details, tagged as a
     * personal persona. It uses request code 14, which onActivityResult handles.
     */
    public void startEditPaymentMethods(ProfileItem profileItem) {
        Intent intent = EditPaymentMethodsActivity.createIntent(
                this,
                accountManager.getData().getValue(),
                profileItem.getPaymentMethodDetails(),
                profileItem.getPersonaInfo().getPersonaId()
        );
        intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PERSONA_TYPE", PersonaType.PERSONAL);
        startActivityForResultSlide(intent, 14);
    }

    @Override
    protected String getToolbarTitleText() {
        return "via.rider.repository.BILLING_TOOLBAR_TITLE";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 14 is the editor started by startEditPaymentMethods. On success the account is
        // refetched and, if a card response came back, its message is shown.
        if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                fetchAccount(
                        true,
                        new RequestFailureInvestigation(
                                getClass(),
                                "onActivityResult"
                        )
                );

                if (data != null && data.hasExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD")) {
                    AddEditCreditCardResponse response = (AddEditCreditCardResponse) data.getSerializableExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD");
                    DialogUtils.showAlert(this, response.getMessage());
                }
            }
        } else if (requestCode == 23) {
            // A result under code 23 acts only when it is OK and carries both an announcement and
            // a new persona id. The announcement is shown, and its callback switches to that
            // persona.
            if ((resultCode == RESULT_OK) && data != null) {
                if (data.hasExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA") &&
                        data.hasExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA")) {
                    // -1 is never returned here, because the hasExtra check above ensures the id
                    // is present.
                    final long newPersonaId = data.getLongExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA", -1);

                    ProfileUtils.showProfileAnnouncement(
                            this,
                            (Announcement) data.getSerializableExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA"),
                            () -> onPersonaSelected(newPersonaId)
                    );
                }
            }
        }

        // The base class still receives every result, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ProfileUtils.hasProfiles()) {
            isActivityStarted = true;
            navigateToStart();
        }

        accountManager = AccountManager.get();

        // Handling Default payments
        paymentDefaultsList = findViewById(ridewithvia.RMVOnDemand.R.id.rvPaymentDefaults);
        // The list sits inside a scroll view, so its own nested scrolling is turned off and the
        // outer view does the scrolling.
        paymentDefaultsList.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        paymentDefaultsList.setLayoutManager(layoutManager);

        // The divider follows the layout manager's orientation, which is vertical by default, and
        // is drawn with the payment items divider.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, ridewithvia.RMVOnDemand.R.drawable.payment_items_divider));
        paymentDefaultsList.addItemDecoration(dividerItemDecoration);

        scrollView.setNestedScrollingEnabled(false);

        if (!ProfileUtils.hasProfiles()) {
            navigateToStart();
        }

        runWebPaymentDelegates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the account view from the cached account data only when there are no profiles.
        if (!ProfileUtils.hasProfiles()) {
            updateAccount(accountManager.getData().getValue());
        }
    }

}
