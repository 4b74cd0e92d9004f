/*
 * Runs a screen where the rider picks a payment method, fills in its details and saves it, either
 * adding a new one or replacing the card passed in at launch. onCreate wires the views and asks
 * AddPaymentMethodViewModel to load the methods. onPaymentMethodsLoaded fills
 * AvailablePaymentMethodsView, and each selection in onPaymentMethodSelected rebinds the input
 * listeners that switch the save button. Saving, from onSaveBilling or the keyboard Done action,
 * goes through submitPaymentMethod; results arrive through the public onCreditCard callbacks,
 * which log analytics, refresh the account and finish with a result intent. Missing-CPF errors
 * lead to an announcement and then web verification, and onSaveBilling needs currentPaymentMethod
 * to have been set by a selection.
 */
package via.rider.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.mparticle.MParticle;

import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.billing.AddPaymentBlockerLog;
import via.rider.analytics.logs.billing.BillingAnalyticsLog;
import via.rider.analytics.logs.billing.BillingLogEntry;
import via.rider.analytics.logs.billing.CpfNeededLog;
import via.rider.analytics.logs.billing.CreditCardScannedLog;
import via.rider.analytics.logs.billing.CreditCardSuccessLog;
import via.rider.analytics.logs.billing.PaymentMethodSelectedLog;
import via.rider.analytics.logs.billing.PaymentMethodsListedLog;
import via.rider.components.CustomTextView;
import via.rider.components.payment.addpaymentmethod.AvailablePaymentMethodsView;
import via.rider.components.payment.addpaymentmethod.PaymentMethodSelectionListener;
import via.rider.components.payment.BankInfoInputView;
import via.rider.components.payment.creditcard.CreditCardState;
import via.rider.components.payment.creditcard.CreditCardInputView;
import via.rider.components.payment.GenericFieldsInputView;
import via.rider.components.payment.VoucherInputView;
import via.rider.components.payment.WalletInputView;
import via.rider.dialog.DefaultAnnouncementDialog;
import via.rider.features.payments.models.PaymentMethodStatus;
import via.rider.features.payments.providers.PaymentClientsContainer;
import via.rider.features.payments.sepa.ui.SepaBottomSheet;
import via.rider.features.payments.sepa.viewmodel.SepaViewModel;
import via.rider.features.payments.viewmodel.AddPaymentMethodViewModel;
import via.rider.frontend.entity.creditcard.ViewableCardDetails;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.payment.PaymentMethodForInit;
import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.payment.PaymentProviderType;
import via.rider.frontend.entity.person.PersonaType;
import via.rider.frontend.entity.person.PhoneDetails;
import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.frontend.error.CannotUpdateCreditCardError;
import via.rider.frontend.error.RiderMissingCPFError;
import via.rider.frontend.error.TouristMissingCPFError;
import via.rider.frontend.request.GetCommuterBenefitsRequest;
import via.rider.frontend.request.WebVerificationRequest;
import via.rider.frontend.response.AddEditCreditCardResponse;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.GetCommuterBenefitsResponse;
import via.rider.frontend.response.WebVerificationResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.entity.InfraWebVerificationState;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.payments.SepaPaymentMethod;
import via.rider.util.AnnouncementDialogHelper;
import via.rider.util.DialogUtils;
import via.rider.util.KeyboardVisibilityUtils;
import via.rider.util.ProfileUtils;

/**
 * Abstract, so createIntent names EditPaymentMethodsActivityKt. The activity is itself the
 * PaymentMethodSelectionListener handed to the methods view in onPaymentMethodsLoaded, so taps on
 * the list come back to onPaymentMethodSelected.
 */
public abstract class EditPaymentMethodsActivity extends InjectableEditPaymentMethodsActivity
        implements PaymentMethodSelectionListener {

    /**
     * Full-screen progress overlay, shown while loading, verifying or opening a voucher link and
     * hidden by the result callbacks. Though marked nullable, onCreate and the callbacks use it
     * without a check, so the layout has to contain progress_layout.
     */
    @Nullable
    public RelativeLayout progressLayout;
    private static final ViaLogger LOG = ViaLogger.getLogger(EditPaymentMethodsActivity.class);
    /**
     * Keys for the launch intent and the result intent; the result keys are the ones
     * setResultAndFinish fills for the caller.
     */
    private static final String EXTRA_USER_PROFILE = "via.rider.activities.EditPaymentMethodsActivity.EXTRA_USER_PROFILE";
    private static final String EXTRA_CARD_TO_EDIT = "via.rider.activities.EditPaymentMethodsActivity.EXTRA_CARD_TO_EDIT";
    private static final String EXTRA_CC_BINS = "via.rider.activities.EditPaymentMethodsActivity.EXTRA_CC_BINS";
    private static final String EXTRA_PROFILE_ID = "via.rider.activities.EditPaymentMethodsActivity.EXTRA_PROFILE_ID";
    private static final String RESULT_EXTRA_CARD = "via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD";
    private static final String RESULT_EXTRA_ERROR = "via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_ERROR";
    private static final String RESULT_EXTRA_IS_EDIT = "via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_IS_EDIT";
    private static final String RESULT_ORIGIN_CARD = "via.rider.activities.EditPaymentMethodsActivity.RESULT_ORIGIN_CARD";
    private static final String EXTRA_PERSONA_TYPE = "via.rider.activities.EditPaymentMethodsActivity.EXTRA_PERSONA_TYPE";
    /**
     * Request code for the web verification screen, which onVerificationResponse starts after a
     * missing-CPF announcement is confirmed.
     */
    private static final int REQUEST_VERIFY_CPF = 50;

    /**
     * Card number prefixes handed to the card view. They come from the launch extra, or from the
     * server when the extra is missing or empty; they stay empty when the server call fails or is
     * skipped.
     */
    private List<String> commuterBenefitBins;
    protected AvailablePaymentMethodsView paymentMethodsView;
    protected RelativeLayout availablePaymentScreen;
    /**
     * Entry screen reported in every analytics log and in the tourist CPF dialog; Billing unless
     * the launch intent names another.
     */
    private AccessFromScreenEnum accessFromScreen = AccessFromScreenEnum.Billing;
    /**
     * Bound to the card view only while credit card is the selected method. Each state change
     * enables save exactly when the card is valid, and an invalid card only sends a custom
     * analytics event.
     */
    private CreditCardInputView.CardFilledListener creditCardListener = new CreditCardInputView.CardFilledListener() {
        @Override
        public void onCardStateChanged(CreditCardState creditCardState) {
            paymentMethodsView.setSaveButtonEnabled(creditCardState.isValid());
        }

        @Override
        public void onCardInvalid() {
            AnalyticsLogger.logCustomEvent("Credit card is not valid.");
        }
    };
    /**
     * Voucher code watcher: any non-empty code enables save, while an empty or null code disables
     * it.
     */
    private ActionCallback<String> codeChangeCallback = new ActionCallback<String>() {
        @Override
        public void call(@Nullable String code) {
            paymentMethodsView.setSaveButtonEnabled(!TextUtils.isEmpty(code));
        }
    };
    /**
     * Switches save together with its talkback description, so the spoken state always matches the
     * button.
     */
    private ActionCallback<Boolean> saveEnabledCallback = new ActionCallback<Boolean>() {
        @Override
        public void call(@Nullable Boolean enable) {
            if (enable) {
                paymentMethodsView.setSaveButtonEnabled(true);
                paymentMethodsView.setSaveButtonEnabled(true);
                paymentMethodsView.setSaveButtonContentDescription(ridewithvia.RMVOnDemand.R.string.talkback_cc_join_enabled);
            } else {
                paymentMethodsView.setSaveButtonEnabled(false);
                paymentMethodsView.setSaveButtonContentDescription(ridewithvia.RMVOnDemand.R.string.talkback_cc_join_disabled_not_valid);
            }
        }
    };
    /**
     * Shared by the wallet view and the generic fields view. Both report whether their fields are
     * valid, and the save button and its talkback description follow that flag.
     */
    private ActionCallback<Boolean> genericFieldsCallback = new ActionCallback<Boolean>() {
        @Override
        public void call(@Nullable Boolean saveEnabled) {
            if (saveEnabled) {
                paymentMethodsView.setSaveButtonEnabled(true);
                paymentMethodsView.setSaveButtonContentDescription(ridewithvia.RMVOnDemand.R.string.talkback_cc_join_enabled);
            } else {
                paymentMethodsView.setSaveButtonEnabled(false);
                paymentMethodsView.setSaveButtonContentDescription(ridewithvia.RMVOnDemand.R.string.talkback_cc_join_disabled_not_valid);
            }
        }
    };

    /**
     * Method last chosen in a branch of onPaymentMethodSelected that shows a form or the SEPA
     * sheet; onSaveBilling switches on its type. The types that submit straight away (Google Pay,
     * cash, NRCC, Opal Pay, PayPal) never set it.
     */
    private PaymentMethodInfo currentPaymentMethod;
    private CustomTextView billingHelpText;
    /**
     * SEPA entry sheet from the layout; its back action closes the screen in edit mode, and its
     * accessibility callback hides the screen behind it.
     */
    private SepaBottomSheet sepaBottomSheet;
    /**
     * Not assigned in this class; it is handed unchanged to every view model call.
     */
    public PaymentClientsContainer providerFactory;
    public SepaViewModel sepaViewModel;
    public AddPaymentMethodViewModel addPaymentMethodViewModel;
    private Bundle intentExtras;

    private LinearLayout cardInfoContainer;
    /**
     * Read from the launch extra only when present and then just logged; it stays null otherwise.
     */
    private Long profileId;
    private RelativeLayout bottomHintLayout;

    /**
     * Opens a voucher purchase link in the generic web view. The title is the method's purchase
     * link text, or the app name when the method info or its text is missing.
     */
    private class VoucherLinkIntent extends Intent {

        VoucherLinkIntent(EditPaymentMethodsActivity activity, Context packageContext, Class<?> cls,
                          String link, VoucherInputView voucherView) {
            super(packageContext, cls);
            putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", link);
            String title = (voucherView.getPaymentMethodInfo() != null
                    && !TextUtils.isEmpty(voucherView.getPaymentMethodInfo().getPurchaseLinkText()))
                    ? voucherView.getPaymentMethodInfo().getPurchaseLinkText() : activity.getString(via.rider.infra.R.string.app_name);
            putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", title);
        }
    }

    /**
     * Carries what the verification page needs from the server response (URL, title, view type,
     * success redirect URL and the domains allowed to run JavaScript), plus the rider's phone
     * details, the broadcast-results flag and the analytics source and method type.
     */
    private class WebVerificationIntent extends Intent {

        WebVerificationIntent(EditPaymentMethodsActivity activity, Context packageContext, Class<?> cls,
                              WebVerificationResponse response, PaymentMethodType type) {
            super(packageContext, cls);
            putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", response.getUrl());
            putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", response.getTitle());
            putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_WEBVIEW_TYPE", response.getWebViewType());
            putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL", response.getSuccessRedirectUrl());
            putExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS", activity.getRiderPhoneDetails());
            putExtra("via.rider.activities.WebVerificationActivity.EXTRA_BROADCAST_RESULTS", true);
            putStringArrayListExtra("via.rider.activities.BaseWebViewActivity.EXTRA_JAVASCRIPT_ALLOWED_DOMAINS",
                    response.getJavaScriptAllowedDomains());
            putExtra("via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_SCREEN_SOURCE", "add_pm");
            putExtra("via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_PM_TYPE", type.getServerName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View models come from this activity's provider, so they outlive configuration changes.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        this.addPaymentMethodViewModel = (AddPaymentMethodViewModel) viewModelProvider.get(AddPaymentMethodViewModel.class);
        this.sepaViewModel = (SepaViewModel) viewModelProvider.get(SepaViewModel.class);
        this.bottomHintLayout = this.findViewById(ridewithvia.RMVOnDemand.R.id.rlEditCcBottomHint);
        this.bottomHintLayout.setVisibility(View.VISIBLE);
        this.paymentMethodsView = this.findViewById(ridewithvia.RMVOnDemand.R.id.llPaymentMethods);
        this.availablePaymentScreen = this.findViewById(ridewithvia.RMVOnDemand.R.id.available_payment_screen);
        this.cardInfoContainer = this.findViewById(ridewithvia.RMVOnDemand.R.id.rlCardInfoContainer);
        this.progressLayout = this.findViewById(ridewithvia.RMVOnDemand.R.id.progress_layout);
        this.billingHelpText = this.findViewById(ridewithvia.RMVOnDemand.R.id.billing_help_one);
        // The help text depends on edit mode, which is decided only by whether the launch intent
        // carries a card to edit.
        this.billingHelpText.setText(this.isEditingExistingCard() ? ridewithvia.RMVOnDemand.R.string.enter_new_info : ridewithvia.RMVOnDemand.R.string.edit_cards_enter_payment_method);
        // A missing extra keeps the Billing default, so analytics always has an entry screen.
        if (this.getIntent().hasExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_ACCESS_FROM_SCREEN")) {
            this.accessFromScreen = (AccessFromScreenEnum) this.getIntent().getSerializableExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_ACCESS_FROM_SCREEN");
        } else {
            this.accessFromScreen = AccessFromScreenEnum.Billing;
        }

        if (this.getIntent().hasExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PROFILE_ID")) {
            this.profileId = this.getIntent().getLongExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PROFILE_ID", -1L);
        }

        LOG.debug("onCreate, profileId = " + this.profileId);
        // Must run after the view models are created, because the sheet reads the add-method view
        // model's progress flow.
        this.setupSepaBottomSheet();
        // Stays visible until onPaymentMethodsLoaded hides it on either outcome.
        this.progressLayout.setVisibility(View.VISIBLE);
        this.loadPaymentMethods();
        // Bins passed at launch are used as they are; only a null or empty list triggers the
        // server request.
        this.commuterBenefitBins = this.getCommuterBenefitBinsExtra();
        if (this.commuterBenefitBins == null || this.commuterBenefitBins.isEmpty()) {
            this.fetchCommuterBenefitBins();
        }

        // Copies the launch extras once, on first creation; intents that later reach onNewIntent
        // do not replace the copy.
        if (this.intentExtras == null) {
            this.intentExtras = this.getIntent().getExtras().deepCopy();
        }
        // In edit mode, backing out of the SEPA sheet closes the whole screen instead of returning
        // to the list.
        if (this.isEditingExistingCard()) {
            this.sepaBottomSheet.setOnBackPress(this::onSepaBottomSheetBack);
        }

    }

    /**
     * Returns Unit because the sheet takes a Kotlin function.
     */
    private Unit onSepaBottomSheetBack() {
        this.finish();
        return Unit.INSTANCE;
    }

    @Override
    protected String getToolbarTitleText() {
        return "via.rider.repository.BILLING_TOOLBAR_TITLE";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
    }

    @Override
    protected int getNavigationIconRes() {
        return ridewithvia.RMVOnDemand.R.drawable.ic_back_arrow;
    }

    @Override
    public int getContentLayoutRes() {
        return ridewithvia.RMVOnDemand.R.layout.edit_credit_card_info_activity;
    }

    @Override
    public int getToolbarId() {
        return ridewithvia.RMVOnDemand.R.id.toolbar;
    }

    @Override
    protected void onCardScanned(CreditCard scanResult) {
        super.onCardScanned(scanResult);
        CreditCardInputView creditCardView = this.paymentMethodsView.getCreditCardView();
        if (creditCardView != null) {
            this.zipRequired = true;
            creditCardView.setScannedCardResults(scanResult);
        }

        AnalyticsTracker.fromContext(this)
                .trackAnalyticsLog(new CreditCardScannedLog(this.zipRequired));
    }

    /**
     * Logs the loaded list together with the chosen method, the zip flag, the entry screen, the
     * commuter flag and the field name.
     */
    public void trackPaymentMethodSelected(@NonNull PaymentMethodInfo paymentMethodInfo, boolean isCommuterBenefit, String fieldName) {
        AnalyticsTracker.fromContext(this)
                .trackAnalyticsLog(new BillingLogEntry("Billing", this.paymentMethods, paymentMethodInfo, this.zipRequired, this.accessFromScreen, isCommuterBenefit, fieldName));
    }

    // Detach the change listeners from all payment input views
    private void clearFieldListeners(CreditCardInputView creditCardView,
            VoucherInputView voucherView,
            BankInfoInputView bankInfoInputView,
            WalletInputView walletInputView,
            GenericFieldsInputView genericFieldsInputView) {
        // Any view may be absent from the layout, so nulls are skipped; setting a null listener
        // stops that view from driving the save button.
        if (voucherView != null) {
            voucherView.setCodeChangeListener(null);
        }

        if (creditCardView != null) {
            creditCardView.setCardFilledListener(null);
        }
        if (bankInfoInputView != null) {
            bankInfoInputView.setBankInfoFilledListener(null);
        }
        if (walletInputView != null) {
            walletInputView.setGenericFieldsChangeListener(null);
        }
        if (genericFieldsInputView != null) {
            genericFieldsInputView.setGenericFieldsChangeListener(null);
        }

    }

    @Override
    public void onPaymentMethodSelected(@NonNull PaymentMethodInfo paymentMethodInfo, boolean isCommuterBenefit) {
        LOG.debug("PaymentMethods: onPaymentMethodSelected: " + paymentMethodInfo.getPaymentMethodType().name() + " isActive = " + isCommuterBenefit);
        // Read before any change, and used only when the selection is dropped.
        boolean keyboardShown = KeyboardVisibilityUtils.isKeyboardShown(this);
        // Only a true second argument binds a form; false hides the keyboard and disables save.
        if (isCommuterBenefit) {
            CreditCardInputView creditCardInputView = this.paymentMethodsView.getCreditCardView();
            VoucherInputView voucherView = this.paymentMethodsView.getVoucherView();
            BankInfoInputView bankInfoInputView = this.paymentMethodsView.getBankInfoInputView();
            WalletInputView walletInputView = this.paymentMethodsView.getWalletInputView();
            GenericFieldsInputView genericFieldsView = this.paymentMethodsView.getGenericFieldsView(paymentMethodInfo.getServerPaymentMethodType());

            // All listeners are cleared first so a form chosen earlier can no longer switch save;
            // only the newly chosen type gets its listener back below.
            clearFieldListeners(creditCardInputView, voucherView, bankInfoInputView, walletInputView, genericFieldsView);

            switch (paymentMethodInfo.getPaymentMethodType()) {
            case CREDIT_CARD:
                this.currentPaymentMethod = paymentMethodInfo;
                if (creditCardInputView != null) {
                    creditCardInputView.onSelected();
                    // Save starts from what is already typed; for example, a valid card left over
                    // from an earlier selection enables it at once.
                    this.paymentMethodsView.setSaveButtonEnabled(creditCardInputView.getCreditCard().isValid());
                    this.bindCreditCardView(paymentMethodInfo, creditCardInputView);
                }
                break;
            case VOUCHER:
                this.currentPaymentMethod = paymentMethodInfo;
                if (voucherView != null) {
                    voucherView.onSelected();
                    this.paymentMethodsView.setSaveButtonEnabled(!TextUtils.isEmpty(voucherView.getVoucherCode()));
                    this.bindVoucherView(paymentMethodInfo, voucherView);
                }
                break;
            case SEPA:
                // The account is entered in the SEPA sheet, which submits through observeSepaInfo.
                this.currentPaymentMethod = paymentMethodInfo;
                // Only opens the sheet; the SEPA submit listener was registered when the methods
                // loaded.
                this.sepaViewModel.setSepaVisible(true);
                break;
            case WALLET:
                // Only GENERIC_WALLET wallets have a form of their own here.
                if (paymentMethodInfo.getPaymentProviderType() == PaymentProviderType.GENERIC_WALLET) {
                    this.currentPaymentMethod = paymentMethodInfo;
                    if (walletInputView != null) {
                        walletInputView.onSelected();
                        this.paymentMethodsView.setSaveButtonEnabled(walletInputView.areFieldsValid());
                        this.bindWalletFieldsListener(walletInputView);
                    }
                    break;
                }
                // other wallets are handled like generic payment methods
            case GENERIC_PAYMENT_METHOD:
                this.currentPaymentMethod = paymentMethodInfo;
                if (genericFieldsView != null) {
                    genericFieldsView.onSelected();
                    this.paymentMethodsView.setSaveButtonEnabled(genericFieldsView.areFieldsValid());
                    this.bindGenericFieldsListener(genericFieldsView);
                } else {
                    // With no form to show, the method is submitted at once. The server's type and
                    // provider, when present, first overwrite the local ones on the same info
                    // object; the getters run inside resolveOrNull, so a lookup that fails counts
                    // as absent.
                    if (ObjectUtils.resolveOrNull(() -> getServerPaymentMethodType(paymentMethodInfo)) != null) {
                        paymentMethodInfo.setPaymentMethodType(paymentMethodInfo.getServerPaymentMethodType());
                    }
                    if (ObjectUtils.resolveOrNull(() -> getServerPaymentProviderType(paymentMethodInfo)) != null) {
                        paymentMethodInfo.setPaymentProviderType(paymentMethodInfo.getServerPaymentProviderType());
                    }
                    this.submitPaymentMethod(false, paymentMethodInfo, null, null, null, null);
                }
                break;
            // These need no input, so choosing one submits it straight away as an add, without
            // setting currentPaymentMethod.
            case GOOGLE_PAY:
            case CASH:
            case NRCC:
            case OPAL_PAY:
            case PAYPAL:
                this.submitPaymentMethod(false, paymentMethodInfo, null, null, null, null);
                break;
            default:
                break;
            }
        } else {
            // The keyboard is hidden only if it was open when the selection arrived.
            if (keyboardShown) {
                KeyboardUtils.hideKeyboard(this);
            }

            this.paymentMethodsView.setSaveButtonEnabled(false);
        }

    }

    /**
     * The last field is the card's zip text from getCardEmail, or "null" when it cannot be read.
     */
    public void trackPaymentMethodSelectedLog(@NonNull PaymentMethodInfo paymentMethodInfo, CreditCardState creditCardValidationState) {
        AnalyticsTracker.fromContext(this)
                .trackAnalyticsLog(new PaymentMethodSelectedLog("Billing", paymentMethods, paymentMethodInfo, zipRequired, accessFromScreen, creditCardValidationState.hasZipCode(), ObjectUtils.resolveOrElse(() -> getCardEmail(creditCardValidationState), "null")));
    }

    public void onPaymentMethodsLoaded(@Nullable List<PaymentMethodInfo> savedPaymentMethods, @Nullable Throwable error) {
        // Stored in the inherited paymentMethods, so every later analytics log carries this same
        // list.
        paymentMethods = savedPaymentMethods;
        // Logs the server type names and whether stored credentials exist; a null list logs null
        // names.
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(new PaymentMethodsListedLog(getServerPaymentMethodTypes(paymentMethods), credentialsRepository.getCredentials().isPresent()));
        if (!ListUtils.isEmpty(savedPaymentMethods)) {
            PaymentMethodInfo sepaPm = null;
            // Only the first SEPA entry is used; its info is captured by the submit listener for
            // every later submit from the sheet.
            for (PaymentMethodInfo paymentMethod : savedPaymentMethods) {
                if (paymentMethod.getPaymentMethodType().equals(PaymentMethodType.SEPA)) {
                    sepaPm = paymentMethod;
                    break;
                }
            }
            if (sepaPm != null) {
                this.observeSepaInfo(sepaPm);
                // In edit mode the SEPA view model is told it is replacing an existing account.
                if (this.isEditingExistingCard()) {
                    this.sepaViewModel.setEditMode(true);
                }
            }

            // The rider's name and email are passed along for prefilling, and either may be null.
            this.paymentMethodsView.setPaymentMethods(savedPaymentMethods, this, this.getRiderFullName(), this.getRiderEmail());
            cardInfoContainer.setVisibility(View.VISIBLE);
        } else {
            cardInfoContainer.setVisibility(View.GONE);
            // An empty list with no error means nothing can be added, so dismissing the dialog
            // closes the screen. With an error, the standard error dialog is shown without a
            // dismiss action.
            if (error == null) {
                DialogUtils.showMessageDialog(this, this.getString(ridewithvia.RMVOnDemand.R.string.add_payment_method_error), this::onErrorDialogDismissed);
            } else {
                this.showErrorDialog(error, null);
            }
        }

        this.progressLayout.setVisibility(View.GONE);
    }

    private void onErrorDialogDismissed(DialogInterface dialogInterface, int i) {
        this.finish();
    }

    /**
     * Success path that reports isEdit false. Zip is logged only for card methods and the voucher
     * code only for vouchers; for example, a voucher add logs an empty zip and its code.
     */
    public void onCreditCardAdded(AddEditCreditCardResponse response, String zipCode, PaymentMethodForInit paymentMethodForInit, PaymentMethodInfo payment) {
        PaymentMethodType pmType = ObjectUtils.resolveOrElse(() -> getInitPaymentMethodType(paymentMethodForInit), null);
        this.trackBillingLog(PaymentMethodType.CREDIT_CARD.equals(pmType) ? zipCode : "",
                PaymentMethodType.VOUCHER.equals(pmType) ? paymentMethodForInit.getVoucherCode() : "",
                response.getCreditCard() != null && response.getCreditCard().isCommuterBenefit(), "Success",
                payment, "onSuccess",
                "", "", ObjectUtils.resolveOrElse(() -> hasResponseBillingZip(response), false), ObjectUtils.resolveOrElse(() -> getResponseBillingZip(response), "null"));
        // The screen closes only after the account refresh answers, whether it succeeds or fails.
        this.fetchAccountThenFinish(response, false);
    }

    public void onAddCreditCardError(APIError error) {
        String title;
        try {
            // Rethrowing lets the catch clauses choose by subclass. CannotUpdateCreditCardError
            // shows the server's message in a plain dialog, and any other APIError gets the
            // standard error dialog. Both branches first re-enable save and hide progress, and
            // their dismiss actions enable save again.
            throw error;
        } catch (CannotUpdateCreditCardError exception) {
            this.paymentMethodsView.setSaveButtonClickable(true);
            this.progressLayout.setVisibility(View.GONE);
            title = error.getMessage();
            DialogUtils.showMessageDialog(this, title, this::onCpfErrorDismissed);
        } catch (APIError e1) {
            this.paymentMethodsView.setSaveButtonClickable(true);
            this.progressLayout.setVisibility(View.GONE);
            this.showErrorDialog(e1, this::onApiErrorDismissed);
        }
    }

    private void onCpfErrorDismissed(DialogInterface dialogInterface, int i) {
        this.paymentMethodsView.setSaveButtonClickable(true);
    }

    private void onApiErrorDismissed(DialogInterface dialogInterface, int i) {
        this.paymentMethodsView.setSaveButtonClickable(true);
    }

    /**
     * Unlike onCreditCardAdded, this success path reports isEdit true. Response fields are read
     * through the ObjectUtils resolve helpers, with fallbacks of null, false and "null".
     */
    public void onCreditCardAddSuccess(AddEditCreditCardResponse response, PaymentMethodForInit paymentMethod,
                                       PaymentMethodInfo paymentMethodInfo) {
        String ccLastFourDigits = ObjectUtils.resolveOrNull(() ->
                getLastFourDigits(response));
        this.trackSuccessLog(paymentMethodInfo, paymentMethod, ccLastFourDigits,
                ObjectUtils.resolveOrElse(() -> getCommuterBenefitFlag(response), false), "Success",
                PaymentMethodType.VOUCHER.equals(paymentMethod.getPaymentMethod()) ? paymentMethod.getVoucherCode() : "",
                ObjectUtils.resolveOrElse(() -> hasBillingZip(response), false), ObjectUtils.resolveOrElse(() -> getBillingZip(response), "null"));

        // Save and progress are reset here and again in finishWithCard, once the refresh has
        // answered.
        this.paymentMethodsView.setSaveButtonClickable(true);
        this.progressLayout.setVisibility(View.GONE);
        this.fetchAccountThenFinish(response, true);
    }

    public void onCreditCardAddFailure(APIError error, String zipCode, PaymentMethodForInit paymentMethodForInit,
                                       PaymentMethodInfo payment) {
        PaymentMethodType pmType = ObjectUtils.resolveOrElse(() -> getPaymentMethodType(paymentMethodForInit), null);
        // The commuter flag is read only when card details exist, so voucher or wallet failures
        // log false.
        boolean isCommuterBenefit = paymentMethodForInit.getCreditCardDetails() != null &&
                ObjectUtils.resolveOrElse(() -> getInitCommuterBenefitFlag(paymentMethodForInit), false);
        // Logged as "Fail" from onError, with "server" and the error's frontend error text in the
        // error fields.
        this.trackBillingLog(PaymentMethodType.CREDIT_CARD.equals(pmType) ? zipCode : "",
                PaymentMethodType.VOUCHER.equals(pmType) ? paymentMethodForInit.getVoucherCode() : "",
                isCommuterBenefit, "Fail",
                payment, "onError", "server", error.getFrontendError(), ObjectUtils.resolveOrElse(() ->
                        hasInitBillingZip(paymentMethodForInit), false)
                , ObjectUtils.resolveOrElse(() -> getInitBillingZip(paymentMethodForInit), "null"));
        this.paymentMethodsView.setSaveButtonClickable(true);
        this.progressLayout.setVisibility(View.GONE);
        LOG.warning(EditPaymentMethodsActivity.class.getSimpleName() + ".requestAddCreditCard.onErrorAddCreditCard",
                error);
        // Chooses by error type. A rider missing a CPF gets the announcement flow that can start
        // web verification, a tourist missing a CPF gets its own helper dialog, and any other
        // error gets the standard error dialog.
        if (error instanceof RiderMissingCPFError) {
            this.showCpfNeededDialog(error, pmType);
        } else if (error instanceof TouristMissingCPFError) {
            AnnouncementDialogHelper.showTouristCpfError(this, error, this.accessFromScreen.getValue(),
                    pmType.getServerName());
        } else {
            this.showErrorDialog(error, null);
        }

    }

    /**
     * Confirming starts web verification with the announcement's state and logs an add_cpf tap;
     * going back only logs. Both log under the cpf_needed blocker.
     */
    private class AnnouncementDialogCallback implements DefaultAnnouncementDialog.ActionListener {

        private final Announcement announcement;
        private final PaymentMethodType paymentMethodType;

        AnnouncementDialogCallback(final Announcement announcement, PaymentMethodType paymentMethodType) {
            this.announcement = announcement;
            this.paymentMethodType = paymentMethodType;
        }

        @Override
        public void onConfirm() {
            startWebVerification(announcement.getWebViewState(), paymentMethodType);
            trackAddPaymentBlockerEvent("cpf_needed", paymentMethodType, "add_cpf", "confirm");
        }

        @Override
        public void onBack() {
            trackAddPaymentBlockerEvent("cpf_needed", paymentMethodType, "ok", "back");
        }

    }

    /**
     * Logs which blocker stopped the add, the entry screen, the method's server name, the tapped
     * action and how the dialog closed.
     */
    private void trackAddPaymentBlockerEvent(String blocker, PaymentMethodType pmType, String ctaTap, String devicePress) {
        AnalyticsTracker.fromContext(this)
                .trackAnalyticsLog(new AddPaymentBlockerLog("add_pm_blocker", blocker,
                        this.accessFromScreen.getValue(), pmType.getServerName(), ctaTap, devicePress));
    }

    private void showCpfNeededDialog(final APIError error, final PaymentMethodType paymentMethodType) {
        Announcement announcement;
        // With no announcement there is nothing to show, so a generic server error alert appears
        // instead and nothing is logged.
        if (error == null || (announcement = error.getAnnouncement()) == null) {
            DialogUtils.showAlert(this, this.getString(via.rider.infra.R.string.error_server));
            return;
        }
        LOG.debug("onErrorAddCreditCard" + announcement.getBody());
        AnalyticsTracker.fromContext(this)
                .trackAnalyticsLog(new CpfNeededLog("add_pm_blocker", "cpf_needed",
                        this.accessFromScreen.getValue(), paymentMethodType.getServerName()));
        // The announcement is shown with the progress layout and the Account entry screen, not the
        // screen this one was opened from.
        AnnouncementDialogHelper.showAnnouncement(this, error.getAnnouncement(),
                new AnnouncementDialogCallback(announcement, paymentMethodType), progressLayout,
                AccessFromScreenEnum.Account);
    }

    private void startWebVerification(final InfraWebVerificationState state, final PaymentMethodType paymentMethodType) {
        // Progress stays up until one of the request's two callbacks hides it.
        this.progressLayout.setVisibility(View.VISIBLE);
        // Use the webview state to get the verification URL params
        new WebVerificationRequest(this.getClientInfo(), state.getEnv(), this.getCityId(), state.getStage(), LocaleUtils.getLocale(this), null, error -> this.onVerificationFailed(error), response -> this.onVerificationResponse(paymentMethodType, response)).send();
    }

    /**
     * Hides progress and shows the standard error dialog, leaving the rider on this screen.
     */
    private void onVerificationFailed(APIError error) {
        this.progressLayout.setVisibility(View.GONE);
        this.showErrorDialog(error, null);
    }

    private void onVerificationResponse(PaymentMethodType paymentMethodType, WebVerificationResponse webVerificationResponse) {
        this.progressLayout.setVisibility(View.GONE);
        // Both the page URL and the success redirect URL are required; if either is empty, a
        // server error alert is shown and no page opens.
        if (TextUtils.isEmpty(webVerificationResponse.getUrl()) || TextUtils.isEmpty(webVerificationResponse.getSuccessRedirectUrl())) {
            LOG.warning("VerificationResponse: no URLs specified");
            DialogUtils.showAlert(this, this.getString(via.rider.infra.R.string.error_server));
        } else {
            LOG.debug("VerificationResponse: opening web verification page");
            this.startActivityForResultSlide(new WebVerificationIntent(this, this, WebVerificationActivity.class,
                    webVerificationResponse, paymentMethodType), REQUEST_VERIFY_CPF);
        }

    }

    /**
     * Passes edit mode, this activity and the provider container to the view model.
     */
    private void loadPaymentMethods() {
        this.addPaymentMethodViewModel.loadPaymentMethods(this.isEditingExistingCard(), this, this.providerFactory);
    }

    private void fetchCommuterBenefitBins() {

        // When offline the request is skipped with no retry, leaving whatever the extras gave,
        // which may be empty.
        if (!ConnectivityUtils.isConnected(this)) {
            return;
        }
        // send request
        new GetCommuterBenefitsRequest(getWhoAmIOrNull(), this.getCityId(),
                this.getClientInfo(), this::onCommuterBenefitBinsReceived, EditPaymentMethodsActivity::onCommuterBenefitBinsError).send();
    }

    private void onCommuterBenefitBinsReceived(GetCommuterBenefitsResponse response) {
        // Replaces the field with a new list. Card views bound earlier keep the list they were
        // given, since only bindCreditCardView passes bins on.
        commuterBenefitBins = new ArrayList<>(response.getCBBins());
    }

    /**
     * Only logs; the bins stay as they were.
     */
    private static void onCommuterBenefitBinsError(APIError error) {
        LOG.debug("fail to get ccbins");
    }

    /**
     * Returns an empty list when the extra is absent. An extra that is present is returned as
     * stored, which may be null, and onCreate checks for that.
     */
    private List<String> getCommuterBenefitBinsExtra() {
        if (getIntent().hasExtra(EXTRA_CC_BINS)) {
            return getIntent().getStringArrayListExtra(EXTRA_CC_BINS);
        }

        return new ArrayList<>();
    }

    public static Intent createIntent(Context context, GetAccountResponse accountResponse,
            PaymentMethodDetails cardToEdit, Long profileId) {
        // This class is abstract, so the intent names EditPaymentMethodsActivityKt.
        Intent intent = new Intent(context,
                EditPaymentMethodsActivityKt.class);
        // Storing the account lets the screen read the rider's name, email and phone without a
        // request.
        intent.putExtra(EXTRA_USER_PROFILE, accountResponse);
        intent.putExtra(EXTRA_CARD_TO_EDIT, cardToEdit);
        intent.putExtra(EXTRA_PROFILE_ID, profileId);
        // Supplying a non-null cardToEdit puts the activity into edit mode; a null value is
        // stored as well, but isEditingExistingCard reads the card, so that opens add mode.
        intent.putExtra(EXTRA_PERSONA_TYPE, PersonaType.PERSONAL);
        return intent;
    }

    /**
     * Deserialized from the current intent on every call; a non-null result means edit mode.
     */
    public PaymentMethodDetails getCardToEdit() {
        return getIntent().hasExtra(EXTRA_CARD_TO_EDIT) ? (PaymentMethodDetails) getIntent()
                .getSerializableExtra(EXTRA_CARD_TO_EDIT) : null;
    }

    private PhoneDetails getRiderPhoneDetails() {
        // Walks the launch account one step at a time and returns null at the first missing link.
        return this.getAccountResponse() != null && this.getAccountResponse().getRiderAccount() != null &&
                this.getAccountResponse().getRiderAccount().getRiderProfile() != null &&
                this.getAccountResponse().getRiderAccount().getRiderProfile().getContact() != null ?
                this.getAccountResponse().getRiderAccount().getRiderProfile().getContact().getPhoneDetails() : null;
    }

    @Nullable
    private String getRiderFullName() {
        // Leaves any missing link in the chain below to resolveOrNull instead of checking each
        // step.
        return ObjectUtils.resolveOrNull(() -> {
            return this.getRiderFullNameOrThrow();
        });
    }

    private String getRiderFullNameOrThrow() {
        return this.getAccountResponse().getRiderAccount().getRiderProfile().getName().getFullName();
    }

    @Nullable
    private String getRiderEmail() {
        // Same null-safe walk as the phone details, ending at the contact's email.
        return this.getAccountResponse() != null && this.getAccountResponse().getRiderAccount() != null
                && this.getAccountResponse().getRiderAccount().getRiderProfile() != null
                && this.getAccountResponse().getRiderAccount().getRiderProfile().getContact() != null ?
                this.getAccountResponse().getRiderAccount().getRiderProfile().getContact().getEmail() : null;
    }

    private RiderProfile getRiderProfile() {
        // Reads the live account data rather than the launch extra. Returns null when there is no
        // data manager, no data yet or no rider account.
        if (this.accountDataManager != null) {
            GetAccountResponse response = (GetAccountResponse) this.accountDataManager.getData().getValue();
            if (response == null || response.getRiderAccount() == null) {
                return null;
            }
            return response.getRiderAccount().getRiderProfile();
        }
        return null;
    }

    private GetAccountResponse getAccountResponse() {
        // Deserialized from the launch extra on each call; null when the screen was opened without
        // an account.
        return this.getIntent().hasExtra(EXTRA_USER_PROFILE)
                ? (GetAccountResponse) this.getIntent().getSerializableExtra(EXTRA_USER_PROFILE)
                : null;
    }

    public boolean isEditingExistingCard() {
        // Decides between edit and add for loading, the help text, SEPA edit mode and every submit
        // except vouchers.
        return getCardToEdit() != null;
    }

    private void bindCreditCardView(PaymentMethodInfo paymentMethodInfo, @Nullable CreditCardInputView cardView) {
        // Connects the scan button to the inherited paymentHandler, supplies the bins, watches
        // card validity and lets Done in the CVV field submit.
        if (cardView != null) {
            cardView.setScanCardClickListener(this.paymentHandler);
            cardView.setCommuterBenefitBins(commuterBenefitBins);
            cardView.setCardFilledListener(this.creditCardListener);
            cardView.setOnEditListenerToCvv((v, actionId, event) ->
                    this.onCreditCardCvvEditAction(paymentMethodInfo, cardView, v, actionId, event));
        }

    }

    private boolean onCreditCardCvvEditAction(final PaymentMethodInfo paymentMethodInfo, CreditCardInputView cardView, TextView view, int actionId, KeyEvent event) {
        // && binds tighter than ||, so this fires on an Enter key event, or on the Done action
        // even with no event. It submits only while save is enabled, so an invalid card is not
        // sent, and the action is consumed either way.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            if (this.paymentMethodsView != null && this.paymentMethodsView.isSaveButtonEnabled()) {
                this.submitPaymentMethod(this.isEditingExistingCard(), paymentMethodInfo, cardView.getCreditCard(),
                        null, null, null);
            }

            return true;
        }

        return false;
    }

    private void bindVoucherView(PaymentMethodInfo paymentMethodInfo, @Nullable VoucherInputView voucherView) {
        // Binds Enter or Done to submit, lets the code watcher control save, and opens purchase
        // links.
        if (voucherView != null) {
            voucherView.setOnEditorActionListener(
                    (v, actionId, event) -> this.onVoucherEditAction(paymentMethodInfo, voucherView, v, actionId,
                            event));
            voucherView.setCodeChangeListener(this.codeChangeCallback);
            voucherView.setVoucherLinkClickListener(link -> this.onVoucherLinkClicked(voucherView, link));
        }

    }

    private boolean onVoucherEditAction(final PaymentMethodInfo paymentMethodInfo, final VoucherInputView voucherView,
            TextView view, int actionId, KeyEvent event) {
        // Same rule as the CVV field, using an Enter key event or editor action code 6; it submits
        // the typed code only while save is enabled and is consumed either way.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == 6) {
            if (this.paymentMethodsView != null && this.paymentMethodsView.isSaveButtonEnabled()) {
                this.submitPaymentMethod(this.isEditingExistingCard(), paymentMethodInfo, null, null,
                        voucherView.getVoucherCode(), null);
            }

            return true;
        }

        return false;
    }

    private void bindGenericFieldsListener(GenericFieldsInputView genericFieldsInputView) {
        // Shares genericFieldsCallback with the wallet view; clearFieldListeners detaches it from
        // both before every new selection.
        if (genericFieldsInputView != null) {
            genericFieldsInputView.setGenericFieldsChangeListener(this.genericFieldsCallback);
        }

    }

    private void bindWalletFieldsListener(WalletInputView walletInputView) {
        if (walletInputView != null) {
            // Same shared callback as the generic fields view, so a wallet form switches save the
            // same way.
            walletInputView.setGenericFieldsChangeListener(this.genericFieldsCallback);
        }

    }

    private void onVoucherLinkClicked(final VoucherInputView voucherView, final String link) {
        LOG.debug("EditPaymentMethod: voucher link click");
        // Empty links are ignored. Progress appears while the web view starts and is hidden on the
        // main thread 500 ms later, on a fixed timer.
        if (!TextUtils.isEmpty(link)) {
            AnalyticsLogger.logCustomProperty("purchase_voucher_link",
                    "purchase_link", link, MParticle.EventType.Transaction);
            this.progressLayout.setVisibility(View.VISIBLE);
            KeyboardUtils.hideKeyboard(this);
            this.startActivityWithSlide(new VoucherLinkIntent(this, this, GenericWebViewActivity.class, link, voucherView));
            ActivityUtil.scheduleOnMainThread(this::hideProgress, 500L);
        }

    }

    private void observeSepaInfo(@NonNull PaymentMethodInfo paymentMethodInfo) {
        // The listener captures the saved SEPA info, so every submit from the sheet sends that
        // entry together with the data typed into the sheet.
        this.sepaViewModel.setOnSepaSubmitListener(sepaPaymentMethod -> this.onSepaInfoSubmitted(paymentMethodInfo, sepaPaymentMethod));
    }

    private Unit onSepaInfoSubmitted(PaymentMethodInfo paymentMethodInfo, SepaPaymentMethod sepaPaymentMethod) {
        // Submits the sheet's SEPA data with no card state, card details or voucher, along with
        // the card being edited and the current profile's persona id.
        this.addPaymentMethodViewModel.addPaymentMethod(this, this.isEditingExistingCard(), paymentMethodInfo, null, null, null,
                sepaPaymentMethod, this.getCardToEdit(), ProfileUtils.getCurrentProfile().getPersonaId(), this.providerFactory, false);

        return Unit.INSTANCE;
    }

    private void submitPaymentMethod(boolean isEditing, PaymentMethodInfo paymentMethod, @Nullable CreditCardState creditCardState, String orgNo, String voucherCode, SepaPaymentMethod sepaPaymentMethodModel) {
        // Shared path to the view model: card display details are built only when a card state is
        // given, and everything else is passed on with the card being edited and the current
        // persona id.
        this.addPaymentMethodViewModel.addPaymentMethod(this, isEditing, paymentMethod, creditCardState,
                creditCardState != null ? this.buildViewableCardDetails(creditCardState) : null,
                voucherCode, sepaPaymentMethodModel, this.getCardToEdit(), ProfileUtils.getCurrentProfile().getPersonaId(), this.providerFactory, false);
    }

    private ViewableCardDetails buildViewableCardDetails(@NonNull CreditCardState creditCardState) {
        // The holder name comes from the launch account, the zip only when one was entered, and
        // the brand and last four digits from the card state. The id and default flag are copied
        // from the card being edited, so a new card gets a null id and default false.
        return new ViewableCardDetails(this.getAccountResponse() != null ? this.getAccountResponse()
                .getRiderAccount()
                .getRiderProfile()
                .getName() : null, creditCardState.hasZipCode() ? creditCardState
                        .getZipCode()
                        .toString() : null,
                creditCardState.getCardBrand().getName(), this.getCardToEdit() != null ? this.getCardToEdit().getId() : null,
                this.getCardToEdit() != null && this.getCardToEdit().isDefault(),
                creditCardState.getLastFourDigits(), null,
                false, null);
    }

    private void setupSepaBottomSheet() {
        // Prefills the sheet with the rider's full name and email from the live account data. Each
        // stays null when missing, and no prefill is set without a profile.
        this.sepaBottomSheet = findViewById(ridewithvia.RMVOnDemand.R.id.sepa_bottomsheet);
        this.sepaBottomSheet.setProgressFlow(this.addPaymentMethodViewModel.getProgressFlow());
        RiderProfile riderProfile = this.getRiderProfile();
        if (riderProfile != null) {
            this.sepaBottomSheet.setInitialDefaultValuesModel(new SepaPaymentMethod(null,
                    riderProfile.getName() != null ? riderProfile.getName().getFullName() : null, riderProfile
                            .getContact() != null
                                    ? riderProfile.getContact().getEmail()
                                    : null));
        }

        // Lets the sheet report when it opens or closes so the screen behind it can be hidden from
        // accessibility services.
        this.sepaBottomSheet.setOnModalBottomSheetVisibleForAccessibility(this::setScreenAccessibility);
    }

    private Unit setScreenAccessibility(Boolean isBottomSheetOpen) {
        // While the sheet is open, the screen behind it and all its children are hidden from
        // accessibility services, so screen readers reach only the sheet.
        if (isBottomSheetOpen) {
            this.availablePaymentScreen.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        } else {
            this.availablePaymentScreen.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        return Unit.INSTANCE;
    }

    public void onSaveBilling(View view) {
        // Requires a method chosen in a form branch; currentPaymentMethod is read without a null
        // check.
        LOG.debug("EditPaymentMethod: save payment method = " + this.currentPaymentMethod.getPaymentMethodType().name());
        // Made unclickable first so repeated taps cannot submit twice; the failure and finish
        // paths make it clickable again.
        this.paymentMethodsView.setSaveButtonClickable(false);
        switch (this.currentPaymentMethod.getPaymentMethodType()) {
        // Vouchers are always submitted as new entries, even in edit mode.
        case VOUCHER:
            VoucherInputView voucherInputView = this.paymentMethodsView.getVoucherView();
            if (voucherInputView != null) {
                this.submitPaymentMethod(false, this.currentPaymentMethod, null, null, voucherInputView.getVoucherCode(), null);
            }
            break;
        case WALLET:
            // Wallet and generic forms submit the info rebuilt from their fields, not the stored
            // selection.
            WalletInputView walletInputView = paymentMethodsView.getWalletInputView();
            if (walletInputView != null) {
                this.submitPaymentMethod(this.isEditingExistingCard(), walletInputView.getUpdatedPaymentMethodInfo(),
                        null, null, null, null);
            }
            break;
        case GENERIC_PAYMENT_METHOD:
            GenericFieldsInputView genericFieldsInputView = paymentMethodsView
                    .getGenericFieldsView(currentPaymentMethod.getServerPaymentMethodType());
            if (genericFieldsInputView != null) {
                this.submitPaymentMethod(this.isEditingExistingCard(), genericFieldsInputView.getUpdatedPaymentMethodInfo(),
                        null, null, null, null);
            }
            break;
        case SEPA:
            BankInfoInputView bankInfoInputView = this.paymentMethodsView.getBankInfoInputView();
            if (bankInfoInputView != null) {
                // SEPA and card saves first give the list view a PaymentMethodStatus for this
                // provider and type with false, then submit.
                this.paymentMethodsView.setPaymentMethodStatus(new PaymentMethodStatus(currentPaymentMethod.getPaymentProviderType(), currentPaymentMethod.getPaymentMethodType()), false);
                this.submitPaymentMethod(this.isEditingExistingCard(), this.currentPaymentMethod, null, null, null, bankInfoInputView.getPaymentMethodInfo());
            }
            break;
        case CREDIT_CARD:
            CreditCardInputView creditCardInputView = this.paymentMethodsView.getCreditCardView();
            if (creditCardInputView != null) {
                this.paymentMethodsView.setPaymentMethodStatus(new PaymentMethodStatus(currentPaymentMethod.getPaymentProviderType(), currentPaymentMethod.getPaymentMethodType()), false);
                this.submitPaymentMethod(this.isEditingExistingCard(), this.currentPaymentMethod, creditCardInputView.getCreditCard(), null, null, null);
            }
            break;
        default:
            break;
        }
    }

    private void onAccountFailed(AddEditCreditCardResponse ccResponse, boolean isEdit, APIError e) {
        // A failed refresh is only logged; the screen still finishes with the card.
        LOG.warning("EditPaymentActivity: can't get account.", e);
        this.finishWithCard(ccResponse, isEdit);
    }

    private void fetchAccountThenFinish(AddEditCreditCardResponse ccResponse, boolean isEdit) {
        // Both outcomes end in finishWithCard with the same response, so the caller always gets
        // the card back once the refresh answers.
        this.requestAccount(true, account -> {
            this.onAccountReceived(ccResponse, isEdit, account);
        }, error -> {
            this.onAccountFailed(ccResponse, isEdit, error);
        }, null);
    }

    private void onAccountReceived(AddEditCreditCardResponse ccResponse, boolean isEdit,
            GetAccountResponse accountResponse) {
        LOG.debug("EditPaymentActivity: account received.");
        this.finishWithCard(ccResponse, isEdit);
    }

    /**
     * Resets the button and progress before finishing with RESULT_OK.
     */
    private void finishWithCard(AddEditCreditCardResponse ccResponse, boolean isEdit) {
        this.paymentMethodsView.setSaveButtonClickable(true);
        this.progressLayout.setVisibility(View.GONE);
        this.setResultAndFinish(RESULT_OK, ccResponse, isEdit, null);
    }

    /**
     * Target of the voucher link timer.
     */
    private void hideProgress() {
        this.progressLayout.setVisibility(View.GONE);
    }

    private void setResultAndFinish(int code, AddEditCreditCardResponse ccResponse, boolean isEdit,
            APIError exception) {
        // The card response takes precedence: when one is present, the error is never attached.
        Intent intent = new Intent();
        if (ccResponse != null) {
            intent.putExtra(RESULT_EXTRA_CARD, ccResponse);
        } else if (exception != null) {
            intent.putExtra(RESULT_EXTRA_ERROR, exception);
        }

        // In edit mode the edited card goes back as the origin card; the edit flag is always set.
        // For example, onCreditCardAdded in edit mode returns is-edit false but still includes the
        // origin card.
        if (this.getCardToEdit() != null) {
            intent.putExtra(RESULT_ORIGIN_CARD, this.getCardToEdit());
        }

        intent.putExtra(RESULT_EXTRA_IS_EDIT, isEdit);
        this.setResult(code, intent);
        this.finish();
    }

    /**
     * Returns the entered zip code as text; the caller's fallback covers a missing zip.
     */
    private static String getCardEmail(CreditCardState state) {
        return state.getZipCode().toString();
    }

    /**
     * Each static getter in this group reaches through nested objects and is called only inside an
     * ObjectUtils resolve wrapper with a fallback.
     */
    private static PaymentMethodType getInitPaymentMethodType(PaymentMethodForInit p) {
        return p.getPaymentMethod();
    }

    private static Boolean hasResponseBillingZip(AddEditCreditCardResponse resp) {
        return !TextUtils.isEmpty(resp.getCreditCard().getBillingZip());
    }

    private static String getResponseBillingZip(AddEditCreditCardResponse resp) {
        return resp.getCreditCard().getBillingZip();
    }

    private static String getLastFourDigits(AddEditCreditCardResponse resp) {
        return resp.getCreditCard().getLastFourDigits();
    }

    private static PaymentMethodType getPaymentMethodType(PaymentMethodForInit p) {
        return p.getPaymentMethod();
    }

    private static PaymentMethodType getServerPaymentMethodType(PaymentMethodInfo pm) {
        return pm.getServerPaymentMethodType();
    }

    /**
     * The server type names of the given saved methods, in list order; methods without a server
     * type are left out. Null for a null list.
     */
    @Nullable
    private static List<String> getServerPaymentMethodTypes(@Nullable List<PaymentMethodInfo> methods) {
        if (methods == null) {
            return null;
        }
        List<String> types = new ArrayList<>();
        for (PaymentMethodInfo method : methods) {
            PaymentMethodType type = method.getServerPaymentMethodType();
            if (type != null) {
                types.add(type.getServerName());
            }
        }
        return types;
    }

    private static Boolean getInitCommuterBenefitFlag(PaymentMethodForInit p) {
        return p.getCreditCardDetails().getViewableCardDetails().isCommuterBenefit();
    }

    private static Boolean hasInitBillingZip(PaymentMethodForInit p) {
        return !TextUtils.isEmpty(p.getCreditCardDetails().getViewableCardDetails().getBillingZip());
    }

    private static String getInitBillingZip(PaymentMethodForInit p) {
        return p.getCreditCardDetails().getViewableCardDetails().getBillingZip();
    }

    private static String getServerPaymentProviderType(PaymentMethodInfo pm) {
        return pm.getServerPaymentProviderType();
    }

    /**
     * As the callers pass them, string is the status text and length is the billing zip text. The
     * handler name is fixed to onSuccess and the error fields are empty.
     */
    private void trackSuccessLog(PaymentMethodInfo payment, PaymentMethodForInit paymentMethodForInit, String ccLastFourDigits, boolean commuterBenefitFlag, String string, String voucherCode, boolean zip, String length) {
        AnalyticsTracker.fromContext(this)
                .trackAnalyticsLog(new CreditCardSuccessLog(false, commuterBenefitFlag,
                        string, "onSuccess", "", "", ccLastFourDigits, voucherCode,
                        "Billing", this.paymentMethods, payment, this.zipRequired, this.accessFromScreen,
                        false, zip, length));
    }

    private static Boolean getCommuterBenefitFlag(AddEditCreditCardResponse r) {
        return r.getCreditCard().isCommuterBenefit();
    }

    private static Boolean hasBillingZip(AddEditCreditCardResponse response) {
        return !TextUtils.isEmpty(response.getCreditCard().getBillingZip());
    }

    private static String getBillingZip(AddEditCreditCardResponse resp) {
        return resp.getCreditCard().getBillingZip();
    }

    /**
     * Callers pass "onSuccess" or "onError" as error; on failure, frontEndError is "server" and
     * analyticsProperty is the error's frontend error text. The last two arguments are whether a
     * billing zip exists and its text.
     */
    private void trackBillingLog(String zipCode, String voucherCode,
            boolean isCreditCardCommuterBenefit, String success, PaymentMethodInfo paymentMethod,
            String error, String frontEndError, String analyticsProperty, boolean zip, String length) {
        BillingAnalyticsLog logEntry = new BillingAnalyticsLog(false, isCreditCardCommuterBenefit,
                success, error, frontEndError, analyticsProperty, zipCode, voucherCode, "Billing", this.paymentMethods,
                paymentMethod, this.zipRequired, this.accessFromScreen, false, zip, length);
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(logEntry);
    }
}
