/*
 * Shows the rider's ride-credit balance, a list of credit purchase options and an auto-refill
 * toggle, and runs purchases and auto-refill changes through a payment-confirmation step and then
 * a backend request. The account is not loaded in onCreate: a Google API connect or
 * connect-failure callback requests the city, then fetchAccount hands the response to
 * AccountListener, which fills the balance, options adapter, auto-refill texts and link
 * visibility, while AccountErrorListener handles failures. Option clicks open a confirm dialog,
 * then confirmPaymentUseCase produces a nonce that MakePurchaseRequest sends, and the success
 * listener re-requests the account before showing the result. The auto-refill checkbox follows a
 * similar nonce-then-SetAutoRefillRequest path. Shared flags (purchaseEnabled, purchaseInProcess,
 * buyRidesButtonAlreadyClicked, balanceBelowThreshold) gate clicks and the progress overlay across
 * these asynchronous callbacks.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.UserCanceledException;
import com.google.android.gms.common.ConnectionResult;
import com.mparticle.MParticle;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import ridewithvia.RMVOnDemand.R;
import via.rider.ViaRiderApplication;
import via.rider.adapters.CreditOptionsAdapter;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.billing.BookRideDialogSource;
import via.rider.analytics.logs.billing.CreditsItemPurchaseConfirmationClickAnalyticsLog;
import via.rider.analytics.logs.billing.CreditsListImpressionAnalyticsLog;
import via.rider.analytics.logs.billing.PurchaseActionType;
import via.rider.account.data_manager.AccountManager;
import via.rider.components.CheckableImageView;
import via.rider.components.CustomLinkerBar;
import via.rider.components.CustomTextView;
import via.rider.features.payments.providers.PaymentClientsContainer;
import via.rider.features.payments.usecase.ConfirmPaymentUseCase;
import via.rider.frontend.entity.payment.NonceDetails;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.person.PersonaInfo;
import via.rider.frontend.entity.person.PersonaType;
import via.rider.frontend.entity.purchase.BuyRidesInfo;
import via.rider.frontend.entity.purchase.CreditPurchaseOption;
import via.rider.frontend.entity.purchase.PaymentAction;
import via.rider.frontend.entity.rider.AccountBalance;
import via.rider.frontend.entity.rider.RiderAccount;
import via.rider.frontend.error.CreditCardInvalid;
import via.rider.frontend.error.PaymentError;
import via.rider.frontend.error.TException;
import via.rider.frontend.network.NetworkResult;
import via.rider.frontend.request.MakePurchaseRequest;
import via.rider.frontend.request.SetAutoRefillRequest;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.MakePurchaseResponse;
import via.rider.frontend.response.SetAutoRefillResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.managers.FeatureFlags;
import via.rider.model.payments.NonceCreationException;
import via.rider.model.payments.PaymentRequest;
import via.rider.model.payments.TechnicalIssueException;
import via.rider.repository.RideCounterRepository;
import via.rider.repository.RideCreditRepository;
import via.rider.util.AccountMenuHelper;
import via.rider.util.AnnouncementDialogHelper;
import via.rider.util.DialogUtils;
import via.rider.util.ErrorUtils;
import via.rider.util.ExternalLinkUtils;
import via.rider.util.ProfileUtils;
import via.rider.util.TypefaceUtils;

/**
 * Acts as both the view click listener (auto-refill checkbox, refer-friends button) and the
 * CreditOptionsAdapter option listener, so every user action on the screen enters through onClick
 * or onOptionClicked.
 */
public class RideCreditActivity extends BaseHiltRideCreditActivity implements View.OnClickListener, CreditOptionsAdapter.OptionClickListener {

  private static final ViaLogger LOGGER = ViaLogger.getLogger(RideCreditActivity.class);

  private RideCounterRepository rideCounterRepository;
  private RideCreditRepository rideCreditRepository;

  private RecyclerView optionsList;
  private RelativeLayout screenContainer;

  private View topDivider;

  private View multiCurrencyInfo;

  private CheckableImageView autoRefillCheckbox;
  private TextView profilesInfoText;

  private CustomTextView remainingCreditText;
  private CustomTextView balanceText;
  private CustomTextView autoRefillHelpText;

  private CustomTextView autoRefillHeader;

  private RelativeLayout progressLayout;
  private View autoRefillSection;
  /**
   * True until the first account response arrives; onGoogleApiConnected only starts the city and
   * account requests while it is true, and onActivityResult sets it back to true before
   * refetching.
   */
  private boolean shouldFetchAccountOnConnect = true;

  private CreditOptionsAdapter optionsAdapter;
  /**
   * Taken from BuyRidesInfo; when it is empty, onClick starts the auto-refill change directly
   * instead of asking for confirmation, even with a low balance.
   */
  private String autoRefillConfirmationText;
  /**
   * Recomputed by showBalance on every balance update; onClick uses it with
   * autoRefillConfirmationText to decide whether the confirmation dialog is needed.
   */
  private Boolean balanceBelowThreshold = Boolean.FALSE;

  // in case you pressed to button "Buy Rides" twice - it reacts only on first press until this
  // value set to false
  private Boolean buyRidesButtonAlreadyClicked = Boolean.FALSE;

  /**
   * Shown in place of screenContainer by showNoOptionsLayout when the server returns no purchase
   * options and the no-options flag is on.
   */
  private RelativeLayout noOptionsHolder;

  /**
   * Passed to confirmPaymentUseCase for both the one-off purchase and the first recurring
   * auto-refill payment.
   */
  @Inject
  protected PaymentClientsContainer paymentProvider;

  /**
   * Produces a NonceDetails through a success callback or a Throwable through a failure callback;
   * both callbacks return Unit because they are Kotlin function types.
   */
  @Inject
  protected ConfirmPaymentUseCase confirmPaymentUseCase;

  private CustomLinkerBar viaPassLinkerBar;

  private ImageView referFriendsButton;

  private AccountManager accountManager;
  /**
   * True only when the current persona is PERSONAL, as set by onPersonaTypeChanged and
   * AccountListener; while false, option clicks and auto-refill clicks are ignored and the adapter
   * shows options as disabled.
   */
  private boolean purchaseEnabled = true;

  /**
   * Set in sendPurchaseRequest and cleared by either purchase listener; while true, account
   * callbacks leave the progress overlay visible so it spans the whole purchase.
   */
  private boolean purchaseInProcess = false;

  /**
   * Error handler for auto-refill changes; `checked` is the state the request tried to set, so on
   * failure the checkbox is put to the opposite value and the overlay is hidden.
   */
  private class ConnectionErrorListener implements ErrorListener {
    final private boolean checked;

    private ConnectionErrorListener(boolean checked) {

      this.checked = checked;
    }

    private void resetAutoRefillCheckbox() {
      autoRefillCheckbox.setChecked(!checked);
      progressLayout.setVisibility(View.GONE);
    }

    /**
     * Used for non-API failures such as nonce errors: the checkbox is reset before the generic
     * error dialog is shown.
     */
    void showError(Throwable exception) {
      resetAutoRefillCheckbox();
      showErrorDialog(exception, null);
    }

    @Override
    public void onErrorResponse(final APIError volleyError) {
      resetAutoRefillCheckbox();

      // Rethrowing the error inside try lets the catch clauses dispatch on its runtime type: card
      // and payment errors that carry an announcement show it via onAnnouncement, everything else
      // gets the standard error dialog.
      try {
        throw volleyError;
      } catch (CreditCardInvalid | PaymentError exception) {
        if (exception.getAnnouncement() != null) {
          onAnnouncement(exception.getAnnouncement());
        } else {
          showErrorDialog(volleyError, null);
        }
      } catch (APIError exception) {
        showErrorDialog(volleyError, null);
      }
    }
  }

  /**
   * Success handler for SetAutoRefillRequest; stores the returned rider account in the account
   * manager, then refreshes the profile view and balance, showing any server message first.
   */
  private class AutoRefillListener implements ResponseListener<SetAutoRefillResponse> {
    private Activity activity;

    private AutoRefillListener(Activity activity) {

      this.activity = activity;
    }

    /**
     * Dialog dismiss callback; the balance is only redrawn after the user closes the server
     * message.
     */
    private void onAutoRefillDialogDismissed(RiderAccount riderAccount,
                                             DialogInterface dialogInterface,
                                             int id) {
      showBalance(ObjectUtils.resolveOrNull(riderAccount::getAccountBalance));
    }

    /**
     * Prefers the rider account inside the account manager's cached GetAccountResponse and falls
     * back to the account in the auto-refill response only when that cache is null.
     */
    private void handleAutoRefillResponse(GetAccountResponse accountResponse, SetAutoRefillResponse autoRefillResponse) {
      RiderAccount riderAccount;
      if (accountResponse != null) {
        riderAccount = accountResponse.getRiderAccount();
      } else {
        riderAccount = autoRefillResponse.getRiderAccount();
      }

      progressLayout.setVisibility(View.GONE);
      refreshProfileView();
      // With a server message the balance update waits for the dialog to be dismissed; without one
      // it runs immediately.
      if (autoRefillResponse.getMessage() != null) {
        DialogUtils.showMessageDialog(activity, autoRefillResponse.getMessage(),
            (dialog, which) -> onAutoRefillDialogDismissed(riderAccount, dialog, which));
      } else {
        showBalance(ObjectUtils.resolveOrNull(riderAccount::getAccountBalance));
      }
    }

    @Override
    public void onResponse(SetAutoRefillResponse response) {
      // The account manager is updated before its cached data is read, so handleAutoRefillResponse
      // receives whatever the manager holds after this update.
      accountManager.updateRiderAccount(response.getRiderAccount());
      SetAutoRefillResponse autoRefillResponse = response;
      GetAccountResponse accountResponse = (GetAccountResponse) accountManager.getData().getValue();
      handleAutoRefillResponse(accountResponse, autoRefillResponse);
    }
  }

  /**
   * Handles failed account fetches, both the initial load and the refetch after a purchase; a
   * TException shows a dialog that finishes the activity on dismiss, other API errors show a
   * dialog and leave the screen open.
   */
  private class AccountErrorListener implements ErrorListener {

    @Override
    public void onErrorResponse(final APIError volleyError) {
      // During a purchase the overlay is left visible, because the purchase listeners hide it
      // themselves.
      if (!purchaseInProcess) {
        progressLayout.setVisibility(View.GONE);
      }
      // The balance label is refreshed even on failure, since the persona may have changed since
      // onCreate.
      updateRemainingCreditText();
      try {
        throw volleyError;
      } catch (TException texcep) {
        showErrorDialog(volleyError, (dialog, which) -> onDismissed(dialog, which));
      } catch (APIError e) {
        showErrorDialog(volleyError, null);
      }
    }

    private void onDismissed(DialogInterface dialog, int which) {
      finish();
    }
  }

  /**
   * Turns a GetAccountResponse into screen state and also posts the response on the application
   * event bus for other subscribers.
   */
  private class AccountListener implements ResponseListener<GetAccountResponse> {
    @Override
    public void onResponse(GetAccountResponse response) {
      // Cleared first so a later Google API connection does not fetch the account again.
      shouldFetchAccountOnConnect = false;
      ViaRiderApplication.getInstance().getEventBus().post(response);
      AccountBalance accountBalance = response.getRiderAccount().getAccountBalance();
      refreshProfileView();

      // When the no-options feature flag is on and the option list is null or empty, the whole
      // purchase screen is swapped for the no-options layout and the rest of the setup below is
      // skipped.
      if (FeatureFlags.RideCreditFeatures.isNoOptionsLayoutEnabled() &&
          (response.getCreditPurchaseOptions() == null || response.getCreditPurchaseOptions().isEmpty())) {
        showNoOptionsLayout(accountBalance);
      } else {
        showBalance(accountBalance);

        // The Via Pass link is shown when its flag is on and there are subscription options or an
        // active subscription; the check further down can still hide it for an activated account
        // with an active subscription.
        if (((response.getSubscriptionPurchaseOptions() != null && !response.getSubscriptionPurchaseOptions().isEmpty()) || response.getRiderAccount().getActiveSubscription() != null) && FeatureFlags.RideCreditFeatures.isViaPassEnabled()) {
          setViaPassVisibility(View.VISIBLE);
        } else {
          setViaPassVisibility(View.GONE);
        }

        BuyRidesInfo buyRidesInfo = response.getBuyRidesInfo();

        // Without BuyRidesInfo the auto-refill texts cannot be filled, so a server error dialog is
        // shown instead and dismissing it finishes the activity.
        if (buyRidesInfo == null) {
          DialogUtils.showMessageDialog(RideCreditActivity.this, getString(
              via.rider.infra.R.string.error_server),
              (dialog, which) -> onDialogClosed(dialog, which));
        } else {
          updateRemainingCreditText();

          autoRefillConfirmationText = buyRidesInfo.getAutorefillConfirmationText();
          // The checkbox follows the server's doAutoRefill value; the content description is
          // rebuilt after the help text is set because it includes that text.
          autoRefillCheckbox.setChecked(accountBalance.getDoAutoRefill());
          autoRefillHelpText.setText(buyRidesInfo.getAutorefillSubHeader());
          updateAutoRefillContentDescription(autoRefillCheckbox.isChecked());

          TextPaint tp = new TextPaint();
          tp.setTextSize(
              getResources().getDimensionPixelSize(R.dimen.ride_big_price_size));

          Typeface typefaceFont = TypefaceUtils.getTypeface(
              RideCreditActivity.this,
              getResources().getString(R.string.typeface_thin));

          tp.setTypeface(typefaceFont);

          if (response.getCreditPurchaseOptions() != null) {
            // purchaseEnabled is recomputed from the current persona before the adapter is built,
            // so options are created in the matching enabled state; with no persona the previous
            // value is kept.
            PersonaInfo personaInfo = ProfileUtils.getCurrentPersona();

            if (personaInfo != null) {
              purchaseEnabled = personaInfo.getPersonaType().equals(PersonaType.PERSONAL);
              onPersonaTypeChanged(personaInfo.getPersonaType());
            }

            // A new adapter replaces any earlier one on each account response, so repeated fetches
            // do not keep stale options.
            optionsAdapter =
                new CreditOptionsAdapter(RideCreditActivity.this,
                    response.getCreditPurchaseOptions(),
                    RideCreditActivity.this, 0, purchaseEnabled);
            optionsList.setAdapter(optionsAdapter);
            optionsAdapter.notifyDataSetChanged();
            // The impression analytics event is logged only when the response carries a non-null
            // option list.
            trackScreenOpened();
          }

          // Overrides the visibility chosen above: an activated account that already has an active
          // subscription never sees the Via Pass link.
          if (response.getRiderAccount().getActivated() && response.getRiderAccount().getActiveSubscription() != null) {
            setViaPassVisibility(View.GONE);
          }
          autoRefillHeader.setText(response.getBuyRidesInfo().getAutorefillHeader());
          String multiCurrencyMessage = response.getRiderAccount().getAccountBalance().getMultiCurrencyMessage();

          // The info icon becomes tappable and visible only when the balance carries a
          // multi-currency message; otherwise it is INVISIBLE rather than GONE, so it still keeps
          // its layout space.
          if (multiCurrencyMessage != null) {
            multiCurrencyInfo.setOnClickListener(view -> showMultiCurrencyMessage(multiCurrencyMessage, view));

            multiCurrencyInfo.setVisibility(View.VISIBLE);
          } else {
            multiCurrencyInfo.setVisibility(View.INVISIBLE);
          }
          screenContainer.setVisibility(View.VISIBLE);

          refreshProfileView();
          // Enlarges the checkbox's tap area by extra_click_padding on all four sides; the action
          // is posted on autoRefillSection so it runs after layout, and nothing is posted when the
          // utility returns null.
          final int touchDelegatePadding = getResources().getDimensionPixelSize(
              R.dimen.extra_click_padding);

          Runnable touchDelegate = ActivityUtil
              .getTouchDelegateAction(autoRefillCheckbox,
                  true,
                  touchDelegatePadding,
                  touchDelegatePadding,
                  touchDelegatePadding,
                  touchDelegatePadding);

          if (touchDelegate != null) {
            autoRefillSection.post(touchDelegate);
          }
          updateProfilesInfoText();
        }
      }

      // Both branches end here, so the overlay shown by fetchAccount is hidden unless a purchase
      // is still running.
      if (!purchaseInProcess) {
        progressLayout.setVisibility(View.GONE);
      }
    }

    /**
     * The view argument is unused; the dialog has no title, only the server message and a single
     * dismiss button.
     */
    private void showMultiCurrencyMessage(String message, View view) {
      DialogUtils.showTitledDialog(RideCreditActivity.this, null, message, getString(via.rider.infra.R.string.got_it));
    }

    private void onDialogClosed(DialogInterface dialog, int which) {
      finish();
    }
  }

  /**
   * Same as createIntent(context, false), that is, opened normally rather than from an
   * announcement.
   */
  public static Intent createIntent(Context context) {
    return createIntent(context, false);
  }

  /**
   * Read by trackScreenOpened to choose the analytics source of the impression event.
   */
  private static final String EXTRA_OPEN_FROM_ANNOUNCEMENT = "via.rider.activities.RideCreditActivity.EXTRA_OPEN_FROM_ANNOUNCEMENT";

  /**
   * Key under which showBalance returns the balance string in the RESULT_OK intent.
   */
  private static final String EXTRA_RIDE_CREDIT_BALANCE = "via.rider.activities.RideCreditActivity.EXTRA_RIDE_CREDIT_BALANCE";

  public static Intent createIntent(Context context, boolean isOpenFromAnnouncement) {
    Intent intent = new Intent(context, RideCreditActivity.class);
    intent.putExtra(EXTRA_OPEN_FROM_ANNOUNCEMENT, isOpenFromAnnouncement);
    return intent;
  }

  /**
   * Binds views and listeners and shows an empty-balance placeholder; without connectivity it only
   * shows a connection dialog that finishes the activity on dismiss, and viaPassLinkerBar stays
   * null, which is why setViaPassVisibility checks for null.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    accountManager = AccountManager.get();

    rideCreditRepository = RideCreditRepository.getInstance(getApplicationContext());

    // The refer-friends button lives in the toolbar, so it is looked up only when a toolbar
    // exists, and its visibility follows the refer-friends flag.
    if (toolbar != null) {
      referFriendsButton = toolbar.findViewById(R.id.ivGoToReferFriends);

      if (referFriendsButton != null) {
        referFriendsButton.setImageResource(FeatureFlags.Icons.getReferFriendsIcon());
        referFriendsButton.setVisibility(FeatureFlags.RideCreditFeatures.isReferFriendsEnabled(getLocalRiderConfigurationRepository()) ? View.VISIBLE : View.GONE);

        referFriendsButton.setOnClickListener(this);
      }
    }

    rideCounterRepository = new RideCounterRepository(this);

    noOptionsHolder = findViewById(R.id.rlRideCreditNoOptionsHolder);
    topDivider = findViewById(R.id.topDivider);

    progressLayout = findViewById(R.id.progress_layout);

    screenContainer = findViewById(R.id.ride_credit_screen_container);

    optionsList = findViewById(R.id.purchase_options_list);
    optionsList.setHasFixedSize(true);
    optionsList.setLayoutManager(new LinearLayoutManager(this));

    autoRefillSection = findViewById(R.id.llAutorefill);

    autoRefillCheckbox =
        findViewById(R.id.billing_auto_refill);

    // The checkbox is an image-based view, so TalkBack is given an explicit check box role
    // description.
    ViewCompat.setAccessibilityDelegate(autoRefillCheckbox, new AccessibilityDelegateCompat() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        String roleDescription =
            RideCreditActivity.this.getResources().getString(R.string.talkback_role_check_box);
        info.setRoleDescription(roleDescription);
      }
    });

    // Click and check-change handling are split: onClick drives the request flow, while the check
    // listener only keeps the content description in sync with the state.
    autoRefillCheckbox.setOnClickListener(this);

    autoRefillCheckbox.setOnCheckListener(this::onAutoRefillToggled);

    autoRefillHelpText = findViewById(R.id.auto_refill_help_1);

    autoRefillHeader =
        findViewById(R.id.auto_refill_header);

    multiCurrencyInfo = findViewById(R.id.ivMulticurrencyInfo);

    remainingCreditText = findViewById(R.id.tvRemainingCreditText);
    balanceText = findViewById(R.id.ride_credit_balance);
    profilesInfoText = findViewById(R.id.tvProfilesInfo);

    balanceText.setText(getString(R.string.ride_credit_balance_value, getString(R.string.ride_credit_empty_balance)));

    updateRemainingCreditText();

    if (!ConnectivityUtils.isConnected(this)) {
      DialogUtils.showConnectionErrorDialog(this,
          (dialog, which) -> onNoConnectionDismissed(dialog, which));
    } else {
      // The account menu name comes from the cached account response and is inserted into the Via
      // Pass link hint.
      String accountMenuName = AccountMenuHelper.getAccountMenuName((GetAccountResponse) accountManager.getData().getValue());

      viaPassLinkerBar = findViewById(R.id.open_via_pass);
      viaPassLinkerBar.setAnswerHint(getString(R.string.ride_credit_suggestion_hint_link_bar, accountMenuName));
      viaPassLinkerBar.setOnClickListener(this::onViaPassClicked);

      if (!FeatureFlags.RideCreditFeatures.isViaPassEnabled()) {
        setViaPassVisibility(View.GONE);
      } else {
        setViaPassVisibility(View.VISIBLE);
      }

      // The overlay stays up until an account response or account error arrives from the Google
      // API connection path.
      progressLayout.setVisibility(View.VISIBLE);

      // Applies persona-based colours and enabled state before any account data is loaded.
      PersonaInfo personaInfo = ProfileUtils.getCurrentPersona();

      if (personaInfo != null) {
        onPersonaTypeChanged(personaInfo.getPersonaType());
      }
    }
  }

  /**
   * Dismissing the offline dialog closes the screen, since nothing on it works without the
   * account.
   */
  private void onNoConnectionDismissed(DialogInterface dialog, int which) {
    finish();
  }

  /**
   * Opens the Via Pass screen with a slide transition and closes this one.
   */
  private void onViaPassClicked(View view) {
    startActivityWithSlide(ViaPassActivity.createIntent(this));

    finishActivity();
  }

  /**
   * Pairs the action TalkBack announces (select or unselect auto-refill) with the current help
   * text, so it must be called again whenever either changes.
   */
  private void updateAutoRefillContentDescription(boolean checked) {
    if (checked) {
      autoRefillCheckbox.setContentDescription(getString(R.string.talkback_unselect_auto_refill) + " " + autoRefillHelpText.getText().toString());
    } else {
      autoRefillCheckbox.setContentDescription(getString(R.string.talkback_select_auto_refill) + " " + autoRefillHelpText.getText().toString());
    }
  }

  private void onAutoRefillToggled(boolean checked) {
    updateAutoRefillContentDescription(checked);
  }

  /**
   * Reads the checkbox state as the value to send; offline it inverts the checkbox and stops.
   * Enabling needs a payment nonce from confirmPaymentUseCase with a zero amount and
   * FIRST_RECURRING_PURCHASE_CREDIT, while disabling sends the request directly with a null nonce.
   */
  private void startAutoRefillPurchase() {
    boolean checked = autoRefillCheckbox.isChecked();
    if (!ConnectivityUtils.isConnected(this)) {
      DialogUtils.showConnectionErrorDialog(this, null);

      autoRefillCheckbox.setChecked(!checked);
    } else {
      progressLayout.setVisibility(View.VISIBLE);
      String event = (checked ? "enable_ride_credit_auto_refill" : "disable_ride_credit_auto_refill");
      // The event name reflects the value being sent; ride_id is the ride repository's id only
      // when the screen was started in a ride and an id is present, otherwise the literal text
      // "null".
      AnalyticsLogger.logCustomProperty(event, MParticle.EventType.Other, new HashMap<String, String>() {
        {
          String rideId;
          if (isStartedInRide() && rideRepository.getRideId().isPresent()) {
            rideId = String.valueOf(rideRepository.getRideId().orElse(null));
          } else {
            rideId = "null";
          }

          put("ride_id", rideId);
        }
      });

      if (checked) {
        String currency = "USD"; // placeholder if not returned by BE
        // The currency of the first credit option in the account live data is used; a null or
        // empty list keeps the default currency.
        List<CreditPurchaseOption> creditPurchaseOptions = ((GetAccountResponse) AccountManager.get().getAccountLiveData().getValue()).getCreditPurchaseOptions();
        if (creditPurchaseOptions != null && !creditPurchaseOptions.isEmpty()) {
          CreditPurchaseOption option = creditPurchaseOptions.get(0);
          currency = option.getCurrency();
        }

        confirmPaymentUseCase.confirmPayment(this, paymentProvider, new PaymentRequest(0, currency, true, false), PaymentAction.FIRST_RECURRING_PURCHASE_CREDIT, null, Collections.emptyMap(), this::onAutoRefillNonceReceived,
            this::onAutoRefillNonceFailed);
      } else {
        sendAutoRefillRequest(false, null);
      }
    }
  }

  /**
   * Nonce obtained, so the enable request is sent with it.
   */
  private Unit onAutoRefillNonceReceived(NonceDetails nonceDetails) {
    sendAutoRefillRequest(true, nonceDetails);

    return Unit.INSTANCE;
  }

  /**
   * API errors go to ConnectionErrorListener with checked = true, which resets the checkbox to
   * unchecked and may show an announcement; a NonceCreationException with a cancel request code
   * resets silently with no dialog; any other failure resets and shows the generic error dialog.
   */
  private Unit onAutoRefillNonceFailed(Throwable e) {
    LOGGER.warning("Unable to generate nonce");
    if (e instanceof APIError) {
      new ConnectionErrorListener(true).onErrorResponse((APIError) e);
    } else if (e instanceof NonceCreationException && ((NonceCreationException) e).getCancelRequestCode() != null) {
      new ConnectionErrorListener(true).resetAutoRefillCheckbox();
    } else {
      new ConnectionErrorListener(true).showError(e);
    }

    return Unit.INSTANCE;
  }

  /**
   * The same listener pair serves both directions; the error listener receives the value sent so
   * it can restore the opposite state on failure.
   */
  private void sendAutoRefillRequest(boolean checked, @Nullable NonceDetails nonceDetails) {
    new SetAutoRefillRequest(getWhoAmIOrNull(), getCityId(), checked, getClientInfo(),
        nonceDetails, new AutoRefillListener(this),
        new ConnectionErrorListener(checked)).send();
  }

  /**
   * Besides drawing the trimmed balance or the empty placeholder, sets RESULT_OK with the raw
   * balance string so a caller waiting for a result gets the latest value. Example:
   * getBalanceRideCredit() of 850 gives 850 < 1000, so balanceBelowThreshold is true; 1000 gives
   * false.
   */
  private void showBalance(AccountBalance accountBalance) {
    if (!TextUtils.isEmpty(accountBalance.getBalanceAsString())) {
      balanceText.setText(getString(R.string.ride_credit_balance_value, accountBalance.getBalanceAsString().trim()));
    } else {
      balanceText.setText(getString(R.string.ride_credit_balance_value, getString(R.string.ride_credit_empty_balance)));
    }

    Intent result = new Intent();
    result.putExtra(EXTRA_RIDE_CREDIT_BALANCE, accountBalance.getBalanceAsString());
    setResult(Activity.RESULT_OK, result);
    final int RE_THR_TO_PASS_BEH = 1000;
    balanceBelowThreshold = accountBalance.getBalanceRideCredit() < RE_THR_TO_PASS_BEH;
  }

  /**
   * Checkbox clicks are ignored entirely while purchases are disabled; refer-friends clicks open
   * the share screen.
   */
  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.billing_auto_refill) {

      if (!purchaseEnabled) {
        return;
      }

      final boolean checked = autoRefillCheckbox.isChecked();

      // flip the checkbox back; flipped again while a request is in progress
      autoRefillCheckbox.setChecked(!autoRefillCheckbox.isChecked());

      // A visible overlay means a request is still running, so the checkbox is flipped back again
      // and nothing is sent.
      if (progressLayout.getVisibility() == View.VISIBLE) {
        autoRefillCheckbox.setChecked(!autoRefillCheckbox.isChecked());
      } else if (!balanceBelowThreshold || TextUtils.isEmpty(autoRefillConfirmationText) || checked) {
        startAutoRefillPurchase();
      } else {
        DialogUtils.showNegativeDialog(this,
            autoRefillConfirmationText, getString(R.string.confirm),
            (dialog, which) -> onAutoRefillConfirmed(dialog, which),
            getString(R.string.cancel),
            (dialog, which) -> onAutoRefillCancelled(dialog, which),
            false);
      }
    } else if (id == R.id.ivGoToReferFriends) {
      openSpreadTheLove();
    }
  }

  /**
   * Cancelling the confirmation inverts the checkbox once more and sends no request.
   */
  private void onAutoRefillCancelled(DialogInterface dialog, int which) {
    autoRefillCheckbox.setChecked(!autoRefillCheckbox.isChecked());
  }

  private void onAutoRefillConfirmed(DialogInterface dialog, int which) {
    startAutoRefillPurchase();
  }

  /**
   * viaPassLinkerBar is null when onCreate took the offline path, so the call is skipped then.
   */
  private void setViaPassVisibility(int visible) {
    if (viaPassLinkerBar != null) {
      viaPassLinkerBar.setVisibility(visible);
    }
  }

  /**
   * Fills the no-options layout with the balance label and value, wires the promo-code button to
   * PromoCodesActivity, then hides the regular screen and shows this layout instead.
   */
  private void showNoOptionsLayout(final AccountBalance accountBalance) {
    CustomTextView noOptionRemainingCreditText = noOptionsHolder.findViewById(
        R.id.tvNoOptionsRemainingCreditText);
    CustomTextView noOptionRemainingCreditValue = noOptionsHolder.findViewById(
        R.id.tvNoOptionsRemainingCreditValue);
    LinearLayout promoCodeButton = noOptionsHolder.findViewById(R.id.llRideCreditPromoCodeBtn);
    // Looked up on the whole activity rather than inside noOptionsHolder; its visibility follows
    // the coming-soon flag.
    CustomTextView tvComingSoon = findViewById(R.id.tvRideCreditComingSoon);

    if (FeatureFlags.RideCreditFeatures.isComingSoonEnabled()) {
      tvComingSoon.setVisibility(View.VISIBLE);
    } else {
      tvComingSoon.setVisibility(View.GONE);
    }

    noOptionRemainingCreditText.setText(ProfileUtils.isPersonalProfile() ? R.string.ride_credit_balance_personal : R.string.ride_credit_balance);

    if (!TextUtils.isEmpty(accountBalance.getBalanceAsString())) {
      noOptionRemainingCreditValue.setText(
          getString(R.string.ride_credit_balance_value, accountBalance.getBalanceAsString()
              .trim()));
    } else {
      noOptionRemainingCreditValue.setText(getString(R.string.ride_credit_balance_value, getString(
          R.string.ride_credit_empty_balance)));
    }

    promoCodeButton.setOnClickListener(this::openPromoCodes);

    screenContainer.setVisibility(View.GONE);
    noOptionsHolder.setVisibility(View.VISIBLE);
  }

  /**
   * The voucher warning appears only when the default payment method resolves to VOUCHER and the
   * current persona is PERSONAL. Otherwise the generic profile text is set and shown only when
   * there are more than one persona, for example hidden with one persona and shown with two.
   */
  private void updateProfilesInfoText() {
    PaymentMethodDetails defaultPaymentMethod = ObjectUtils.resolveOrNull(RideCreditActivity::getDefaultPaymentMethod);
    if (defaultPaymentMethod != null && PaymentMethodType.VOUCHER.equals(defaultPaymentMethod.getPaymentMethod())
        && PersonaType.PERSONAL.equals(ProfileUtils.getCurrentPersona().getPersonaType())) {
      profilesInfoText.setText(getString(R.string.voucher_warning,
          getString(R.string.ride_credit_title),
          ProfileUtils.getPaymentMethodDisplayName(defaultPaymentMethod)));
      profilesInfoText.setVisibility(View.VISIBLE);
    } else {
      profilesInfoText.setVisibility(ProfileUtils.getPersonasCount() > 1 ? View.VISIBLE : View.GONE);
      profilesInfoText.setText(getString(R.string.profile_ride_credit_info));
    }
  }

  /**
   * The label differs for a personal profile and any other profile.
   */
  private void updateRemainingCreditText() {
    remainingCreditText.setText(ProfileUtils.isPersonalProfile() ? R.string.ride_credit_balance_personal : R.string.ride_credit_balance);
  }

  /**
   * Replacing the stored intent makes later getIntent reads, such as the announcement extra in
   * trackScreenOpened, see the new extras.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
  }

  @Override
  protected void onProfileVisibilityChanged(boolean visible) {
    topDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Only the PERSONAL persona enables purchases, and auto-refill additionally needs the
   * auto-refill-with-default-payment-method toggle. Example: a non-personal persona makes
   * purchaseEnabled false, greys every label, swaps in the disabled checkbox drawable and disables
   * the checkbox.
   */
  @Override
  public void onPersonaTypeChanged(PersonaType personaType) {
    if (optionsAdapter != null) {
      optionsAdapter.setPurchaseEnabled(personaType.equals(PersonaType.PERSONAL));
    }

    purchaseEnabled = personaType.equals(PersonaType.PERSONAL);

    boolean isAutoRefillEnabled = purchaseEnabled && getLocalFeatureToggleRepository().isAutoRefillWithDefaultPMEnabled();

    int disabledDescriptionColor = ContextCompat.getColor(this, R.color.auto_refill_description_disabled);
    int enabledDescriptionColor = ContextCompat.getColor(this, R.color.ride_credit_autorefill_color);

    remainingCreditText.setTextColor(purchaseEnabled ? enabledDescriptionColor : disabledDescriptionColor);

    balanceText.setTextColor(purchaseEnabled ? enabledDescriptionColor : disabledDescriptionColor);

    autoRefillHeader.setTextColor(isAutoRefillEnabled ? enabledDescriptionColor : disabledDescriptionColor);
    autoRefillHelpText.setTextColor(isAutoRefillEnabled ? ContextCompat.getColor(this, R.color.profile_ride_credit_text_color) : disabledDescriptionColor);
    autoRefillCheckbox.setImageResource(isAutoRefillEnabled
        ? R.drawable.autorefill_checkbox : R.drawable.autorefill_checkbox_disabled);
    autoRefillCheckbox.setEnabled(isAutoRefillEnabled);

    profilesInfoText.setTextColor(purchaseEnabled ? enabledDescriptionColor : disabledDescriptionColor);

    updateProfilesInfoText();
  }

  /**
   * The city request's callback fetches the account; this only happens while
   * shouldFetchAccountOnConnect is still true.
   */
  @Override
  public void onGoogleApiConnected(Bundle bundle) {
    super.onGoogleApiConnected(bundle);

    LOGGER.debug("onConnected()");
    if (shouldFetchAccountOnConnect) {
      requestCityWithDefaults((success) -> onApiClientConnected(success), new RequestFailureInvestigation(this.getClass(), "onApiClientConnected")); // this async method will call Account
    }
  }

  @Override
  protected boolean isProfileReady() {
    return true;
  }

  /**
   * The success flag is ignored; the account is fetched whether or not the city request succeeded.
   */
  private void onApiClientConnected(boolean success) {
    fetchAccount(new RequestFailureInvestigation(this.getClass(), "onApiClientConnected"));
  }

  @Override
  public void onGoogleApiConnectionFailed(ConnectionResult result) {
    // A Play services resolution is started with PLAY_SERVICES_RESOLUTION_REQUEST when one exists;
    // failing to start it is only logged.
    super.onGoogleApiConnectionFailed(result);

    LOGGER.debug("onConnectionFailed()");

    // The account is fetched below whether or not a Play services resolution is started.
    if (result.hasResolution()) {
      try {
        result.startResolutionForResult(this, ExternalLinkUtils.PLAY_SERVICES_RESOLUTION_REQUEST);
      } catch (IntentSender.SendIntentException e) {
        LOGGER.warning("connection failed: " + e);
      }
    } else {
      LOGGER.debug("onConnectionFailed() with error: " + result.getErrorCode());
    }

    requestCityWithDefaults((success) -> onApiClientConnectionFailed(success), new RequestFailureInvestigation(this.getClass(), "onApiClientConnectionFailed")); // this async method will call Account
  }

  /**
   * As with a successful connection, the account fetch ignores the flag it is given.
   */
  private void onApiClientConnectionFailed(final boolean isSuccess) {
    fetchAccount(new RequestFailureInvestigation(this.getClass(), "onApiClientConnectionFailed"));
  }

  /**
   * Called only through resolveOrElse in trackScreenOpened, which supplies FALSE as the fallback
   * value.
   */
  private static Boolean isPaymentMethodNrcc() {
    return ProfileUtils.getCurrentPaymentMethod().getPaymentMethod().equals(PaymentMethodType.NRCC);
  }

  /**
   * Looks up the current persona's default payment method by id; used through resolveOrNull in
   * updateProfilesInfoText.
   */
  private static PaymentMethodDetails getDefaultPaymentMethod() {
    return ProfileUtils.getPaymentMethodById(ProfileUtils
        .getCurrentPersona().getDefaultPaymentMethodId());
  }

  /**
   * The source is the announcement source only when the screen was opened from an announcement and
   * the current payment method is NRCC; otherwise it is "side_menu". Example: opened from an
   * announcement while paying by a different method gives "side_menu".
   */
  private void trackScreenOpened() {
    Boolean isFromAnnouncement = getIntent().hasExtra(EXTRA_OPEN_FROM_ANNOUNCEMENT) && getIntent().getBooleanExtra(EXTRA_OPEN_FROM_ANNOUNCEMENT, false);
    Boolean isPaymentMethodNrcc;

    isPaymentMethodNrcc = ObjectUtils.resolveOrElse(RideCreditActivity::isPaymentMethodNrcc, Boolean.FALSE);

    String dialogSource = (isFromAnnouncement && isPaymentMethodNrcc) ? BookRideDialogSource.Announcement.INSTANCE.getSource() : "side_menu";
    AnalyticsTracker.fromContext(this).trackAnalyticsLog(new CreditsListImpressionAnalyticsLog(dialogSource));
  }

  /**
   * Shows the overlay, then routes a successful result to AccountListener and a failure to
   * AccountErrorListener.
   */
  private void fetchAccount(RequestFailureInvestigation failureInvestigation) {
    progressLayout.setVisibility(View.VISIBLE);
    accountManager.getNetworkAsync(true, null,
        null, null, failureInvestigation,
        (networkResult) -> onAccountFetched(networkResult),
        (networkResult) -> onAccountFetchFailed(networkResult));
  }

  private Unit onAccountFetched(NetworkResult.Success networkResult) {
    new AccountListener().onResponse((GetAccountResponse) networkResult.getResponse());

    return Unit.INSTANCE;
  }

  /**
   * Only exceptions that ErrorUtils classifies as API errors are passed on to
   * AccountErrorListener.
   */
  private Unit onAccountFetchFailed(NetworkResult.Failure networkResult) {
    if (ErrorUtils.isApiError(networkResult.getException())) {
      new AccountErrorListener().onErrorResponse((APIError) networkResult.getException());
    }

    return Unit.INSTANCE;
  }

  /**
   * Logs which option, at which list position, got a confirm or cancel, with "credits_list" as the
   * source screen.
   */
  private void trackPurchaseClick(CreditPurchaseOption creditPurchaseOption, int position, PurchaseActionType cancel) {
    AnalyticsTracker.fromContext(this).trackAnalyticsLog(new CreditsItemPurchaseConfirmationClickAnalyticsLog("credits_list", position, creditPurchaseOption.getId(), cancel));
  }

  /**
   * Ignored while a confirm dialog is already pending or purchases are disabled; the flag is set
   * before the dialog opens so a quick second tap does not open another.
   */
  @Override
  public void onOptionClicked(CreditPurchaseOption creditPurchaseOption, final int position) {
    LOGGER.debug("onOptionClicked. setIsABuyRidesButtonAlreadyClicked" + buyRidesButtonAlreadyClicked + " mIsPurchaseEnabled = " + purchaseEnabled);

    if (!buyRidesButtonAlreadyClicked && purchaseEnabled) {
      setBuyRidesButtonAlreadyClicked(true);
      DialogUtils.showNegativeDialog(RideCreditActivity.this,
          creditPurchaseOption.getOptionConfirmation(),
          getString(R.string.confirm),
          (dialog, which) -> onPurchaseConfirmed(creditPurchaseOption, position, dialog, which),
          getString(R.string.cancel),
          (dialog, which) -> onPurchaseCancelled(creditPurchaseOption, position, dialog, which),
          false);
    }
  }

  /**
   * Offline, the flag is cleared so the user can pick an option again; otherwise the overlay is
   * shown and the purchase starts, and the flag stays set until a purchase listener or the nonce
   * failure clears it.
   */
  private void onPurchaseConfirmed(CreditPurchaseOption creditPurchaseOption, int position, DialogInterface dialog, int which) {
    trackPurchaseClick(creditPurchaseOption, position, PurchaseActionType.Confirm.INSTANCE);
    if (!ConnectivityUtils.isConnected(this)) {
      DialogUtils.showConnectionErrorDialog(this, null);
      setBuyRidesButtonAlreadyClicked(false);
      return;
    }
    progressLayout.setVisibility(View.VISIBLE);
    startPurchase(creditPurchaseOption);
  }

  /**
   * Cancelling logs the choice and re-allows option clicks.
   */
  private void onPurchaseCancelled(CreditPurchaseOption creditPurchaseOption, int position, DialogInterface dialog, int which) {
    trackPurchaseClick(creditPurchaseOption, position, PurchaseActionType.Cancel.INSTANCE);
    setBuyRidesButtonAlreadyClicked(false);
  }

  private void setBuyRidesButtonAlreadyClicked(boolean isButtonClicked) {
    buyRidesButtonAlreadyClicked = isButtonClicked;
    LOGGER.debug("setIsABuyRidesButtonAlreadyClicked = " + isButtonClicked);
  }

  @Override
  protected String getToolbarTitleText() {
    return "via.rider.repository.RIDE_CREDIT_TOOLBAR_TITLE";
  }

  @Override
  protected int getNavigationIconRes() {
    return R.drawable.ic_back_arrow;
  }

  /**
   * Requests a nonce for the option's amount in cents and currency under PURCHASE_CREDIT, passing
   * the option id as a string; success continues in onPurchaseNonceReceived with the same option.
   */
  public void startPurchase(CreditPurchaseOption creditPurchaseOption) {
    confirmPaymentUseCase.confirmPayment(this,
        paymentProvider,
        new PaymentRequest(creditPurchaseOption.getAmountToPayInCents(), creditPurchaseOption.getCurrency(), false, true),
        PaymentAction.PURCHASE_CREDIT,
        String.valueOf(creditPurchaseOption.getId()),
        Collections.emptyMap(),
        (nonce) -> onPurchaseNonceReceived(creditPurchaseOption, nonce),
        this::onPurchaseNonceFailed);
  }

  /**
   * A dialog appears only for a non-null failure that is neither a NonceCreationException with a
   * cancel request code nor a UserCanceledException; a TechnicalIssueException gets the server
   * error and any other failure the generic payment error. The overlay is always hidden and the
   * option flag cleared.
   */
  private Unit onPurchaseNonceFailed(Throwable throwable) {
    LOGGER.warning("Unable to generate nonce");

    if (throwable != null
        && (!(throwable instanceof NonceCreationException) || ((NonceCreationException) throwable).getCancelRequestCode() == null)
        && !(throwable instanceof UserCanceledException)) {
      if (throwable instanceof TechnicalIssueException) {
        // UI work in this callback is posted with runOnUiThread.
        runOnUiThread(this::showServerError);
      } else {
        runOnUiThread(this::showGenericPurchaseError);
      }
    }
    runOnUiThread(this::hideProgressBar);

    setBuyRidesButtonAlreadyClicked(false);

    return Unit.INSTANCE;
  }

  private void hideProgressBar() {
    progressLayout.setVisibility(View.GONE);
  }

  private void showServerError() {
    DialogUtils.showAlert(this,
        getString(via.rider.infra.R.string.error_server));
  }

  private void showGenericPurchaseError() {
    DialogUtils.showAlert(this,
        getString(R.string.gpay_regular_error));
  }

  /**
   * The overlay is shown again before the purchase request, since payment UI may have covered the
   * screen.
   */
  private Unit onPurchaseNonceReceived(CreditPurchaseOption creditPurchaseOption, NonceDetails nonceDetails) {
    progressLayout.setVisibility(View.VISIBLE);

    sendPurchaseRequest(creditPurchaseOption, nonceDetails);

    return Unit.INSTANCE;
  }

  /**
   * purchaseInProcess is set before sending and cleared by whichever purchase listener runs first.
   */
  private void sendPurchaseRequest(@NonNull CreditPurchaseOption creditPurchaseOption, @Nullable NonceDetails nonceDetails) {
    purchaseInProcess = true;
    progressLayout.setVisibility(View.VISIBLE);
    new MakePurchaseRequest(getWhoAmIOrNull(),
        getCityId(),
        creditPurchaseOption.getId(),
        null,
        getClientInfo(),
        nonceDetails,
        new PurchaseSuccessListener(creditPurchaseOption),
        new PurchaseErrorListener(creditPurchaseOption)).send();
  }

  /**
   * Promo codes button in the no-options layout; opens the promo codes screen with a slide
   * transition.
   */
  private void openPromoCodes(View view) {
    startActivityWithSlide(new Intent(this, PromoCodesActivity.class));
  }

  @Override
  public int getContentLayoutRes() {
    return R.layout.ride_credit_activity;
  }

  @Override
  public int getToolbarId() {
    return R.id.toolbar;
  }

  @Override
  protected boolean isProfileEnabled() {
    return false;
  }

  @Override
  protected AccessFromScreenEnum getAccessScreen() {
    return AccessFromScreenEnum.RideCredit;
  }

  /**
   * Failure handler for MakePurchaseRequest: logs a "CreditPurchase" Failure event with price and
   * credit value, clears the option flag and overlay, then shows an error matching the failure
   * type.
   */
  private class PurchaseErrorListener implements ErrorListener {
    private CreditPurchaseOption creditPurchaseOption;

    private PurchaseErrorListener(CreditPurchaseOption creditPurchaseOption) {

      this.creditPurchaseOption = creditPurchaseOption;
    }

    @Override
    public void onErrorResponse(APIError volleyError) {
      purchaseInProcess = false;

      if (creditPurchaseOption != null) {
        final HashMap<String, String> eventProperties = new HashMap<>();

        eventProperties.put("purchase_price", String.valueOf(creditPurchaseOption.getAmountToPayInCents()));
        eventProperties.put("credit_value", String.valueOf(creditPurchaseOption.getAmountGrantedInCents()));
        eventProperties.put("status", "Failure");

        // during_ride records whether the screen was started during a ride.
        if (isStartedInRide()) {
          eventProperties.put("during_ride", "Yes");
        } else {
          eventProperties.put("during_ride", "No");
        }

        AnalyticsLogger.logCustomProperty("CreditPurchase", MParticle.EventType.Transaction, eventProperties);
      }

      setBuyRidesButtonAlreadyClicked(false);

      progressLayout.setVisibility(View.GONE);

      // Whatever handleError throws is dispatched by type: card and payment errors show their
      // announcement or the error dialog, other API errors are first offered to
      // AnnouncementDialogHelper and get a dialog only when it returns false, and any other
      // Throwable gets a dialog.
      try {
        handleError(volleyError, AccessFromScreenEnum.RideCredit);
      } catch (CreditCardInvalid | PaymentError p) {
        if (p.getAnnouncement() != null) {
          onAnnouncement(p.getAnnouncement());
        } else {
          showErrorDialog(volleyError, null);
        }
      } catch (APIError apiError) {
        if (!AnnouncementDialogHelper.handleApiError(RideCreditActivity.this, apiError)) {
          showErrorDialog(volleyError, null);
        }
      } catch (Throwable throwable) {
        showErrorDialog(throwable, null);
      }
    }
  }

  /**
   * Success handler for MakePurchaseRequest; it does not update the screen directly but first
   * re-requests the account, then handles both responses together.
   */
  private class PurchaseSuccessListener implements ResponseListener<MakePurchaseResponse> {

    private CreditPurchaseOption creditPurchaseOption;

    private PurchaseSuccessListener(CreditPurchaseOption creditPurchaseOption) {

      this.creditPurchaseOption = creditPurchaseOption;
    }

    /**
     * The balance is drawn only after the purchase message dialog is dismissed.
     */
    private void onPurchaseDialogDismissed(RiderAccount riderAccount, DialogInterface dialogInterface, int id) {
      showBalance(riderAccount.getAccountBalance());
    }

    private void onAccountResponseForPurchase(MakePurchaseResponse makePurchaseResponse, GetAccountResponse accountResponse) {
      handlePurchaseSuccess(accountResponse, makePurchaseResponse);
    }

    private void onPurchaseAccountFailed(APIError error) {
      new AccountErrorListener().onErrorResponse(error);
    }

    /**
     * Uses the freshly fetched account when present, otherwise the account in the purchase
     * response, then logs a Success event, shows the server message, and stores the new balance in
     * the ride counter with its balance-goes-to-zero flag reset so that notice can show again.
     */
    private void handlePurchaseSuccess(GetAccountResponse accountResponse, MakePurchaseResponse makePurchaseResponse) {
      RiderAccount riderAccount;
      if (accountResponse != null) {
        riderAccount = accountResponse.getRiderAccount();
      } else {
        riderAccount = makePurchaseResponse.getAccount();
      }

      refreshProfileView();

      if (creditPurchaseOption != null) {
        final HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("purchase_price", String.valueOf(creditPurchaseOption.getAmountToPayInCents()));
        eventProperties.put("credit_value", String.valueOf(creditPurchaseOption.getAmountGrantedInCents()));
        eventProperties.put("status", "Success");

        if (isStartedInRide()) {
          eventProperties.put("during_ride", "Yes");
        } else {
          eventProperties.put("during_ride", "No");
        }

        AnalyticsLogger.logCustomProperty("CreditPurchase", MParticle.EventType.Transaction, eventProperties);
      }

      setBuyRidesButtonAlreadyClicked(false);

      progressLayout.setVisibility(View.GONE);
      DialogUtils.showMessageDialog(RideCreditActivity.this, makePurchaseResponse.getMessage(),
          (dialog, which) -> onPurchaseDialogDismissed(riderAccount, dialog, which));
      rideCounterRepository.setLastBalanceValue(riderAccount.getAccountBalance().getBalanceRideCredit());
      rideCounterRepository.setBalanceGoesToZeroShown(false);
    }

    /**
     * purchaseInProcess is cleared before the account request, so its callbacks may hide the
     * overlay; an account failure goes to AccountErrorListener.
     */
    @Override
    public void onResponse(final MakePurchaseResponse makePurchaseResponse) {
      purchaseInProcess = false;

      requestAccount(true, (accountResponse) -> onAccountResponseForPurchase(makePurchaseResponse,accountResponse), this::onPurchaseAccountFailed, new RequestFailureInvestigation(this.getClass(), "onActivityResult"));
    }
  }

  /**
   * Repository data is cleared only when the repository reports no purchase still running.
   */
  @Override
  protected void onDestroy() {
    if (!rideCreditRepository.isPurchaseInProcess()) {
      rideCreditRepository.clear();
    }

    super.onDestroy();
  }

  /**
   * Only request code 22 triggers a refetch; it also re-enables fetching on the next Google API
   * connection.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 22) {
      shouldFetchAccountOnConnect = true;
      fetchAccount(new RequestFailureInvestigation(RideCreditActivity.class, "onActivityResult"));
    }
  }

  /**
   * Clearing the flag on stop re-allows option clicks when the user returns, even if a confirm
   * dialog was pending.
   */
  @Override
  protected void onStop() {
    super.onStop();

    setBuyRidesButtonAlreadyClicked(false);
  }
}
