/*
 * Drives the sign-up payment step. It gets the view model, shows the methods the rider may add,
 * gathers the chosen method's input and hands it to the view model to save. Either a saved method,
 * observed through the view model's LiveData, or a skip while billing is optional leads to
 * finishSignup. finishSignup loads the account and city, then the logged-in data, and opens the
 * main screen in a cleared task. The billing-type extra is read at each decision and is what
 * allows skipping; without it the rider must save a method or leave with back.
 */
package via.rider.features.signup;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import kotlin.Unit;
import ridewithvia.RMVOnDemand.R;
import via.rider.components.payment.VoucherInputView;
import via.rider.components.payment.addpaymentmethod.AvailablePaymentMethodsView;
import via.rider.components.payment.addpaymentmethod.PaymentMethodSelectionListener;
import via.rider.components.payment.creditcard.CreditCardInputView;
import via.rider.components.payment.creditcard.CreditCardState;
import via.rider.features.payments.providers.PaymentClientsContainer;
import via.rider.features.payments.providers.PaymentMethodInput;
import via.rider.features.signup.usecase.GetAccountAndCityAfterSignupUseCase;
import via.rider.features.signup.viemodel.AddPaymentMethodOnSignupViewModel;
import via.rider.features.splash.usecase.LoadLoggedInUserDataUseCase;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.payment.BillingType;
import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.managers.SettingsManager;
import via.rider.util.ViaLocationProvider;

/**
 * Asks a new rider for a first payment method right after sign-up. Once one is saved (or, when
 * billing is optional, once adding one failed or the rider leaves without one), the rider's account
 * and city are loaded and the map opens as a fresh task.
 */
public class AddPaymentMethodOnSignupActivity extends AddPaymentMethodOnSignupBaseActivity
        implements PaymentMethodSelectionListener {

    protected static final ViaLogger logger = ViaLogger.getLogger(AddPaymentMethodOnSignupActivity.class);

    /**
     * createIntent copies the caller's extras unchanged, so the billing type is found only if the
     * caller stored it under this exact key.
     */
    private static final String EXTRA_BILLING_TYPE = "via.rider.activities.EnterVerificationCodeActivity.EXTRA_BILLING_TYPE";

    /**
     * None of these four fields is assigned in this class; only locationProvider is null-checked
     * before use.
     */
    LoadLoggedInUserDataUseCase loadLoggedInUserDataUseCase;
    GetAccountAndCityAfterSignupUseCase accountAndCityUseCase;
    PaymentClientsContainer paymentProviderHandler;
    ViaLocationProvider locationProvider;

    protected AddPaymentMethodOnSignupViewModel addPaymentMethodViewModel;
    protected AvailablePaymentMethodsView availablePaymentMethodsView;
    private View progressLayout;
    @Nullable
    private PaymentMethodInfo currentPaymentMethod;
    /**
     * Set once finishSignup starts and never cleared, so later triggers (the observer, back, or an
     * error) cannot start a second load or open the map twice.
     */
    private boolean signupFinishing;

    /**
     * The sign-up screen's intent; [extras] are the code screen's, passed on unchanged (they carry
     * the rider's billing type).
     */
    public static Intent createIntent(Context context, @Nullable Bundle extras) {
        Intent intent = new Intent(context, AddPaymentMethodOnSignupActivityKt.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.edit_credit_card_info_activity;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        availablePaymentMethodsView = findViewById(R.id.llPaymentMethods);
        progressLayout = findViewById(R.id.progress_layout);
        addPaymentMethodViewModel = new ViewModelProvider(this).get(AddPaymentMethodOnSignupViewModel.class);
        // Any emitted response, whatever its content, moves the rider on; the observer is tied to
        // this activity's lifecycle.
        addPaymentMethodViewModel.getPaymentMethodAdded().observe(this, response -> finishSignup());
    }

    public PaymentClientsContainer getPaymentClientsContainer() {
        return paymentProviderHandler;
    }

    protected void setProgressVisible(boolean visible) {
        // findViewById returns null when the layout has no such id; in that case the progress is
        // simply not shown.
        if (progressLayout != null) {
            progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Billing may be skipped when the rider's billing type makes it optional. */
    private boolean isBillingOptional() {
        // A missing extra compares unequal to OPTIONAL, so billing is then required.
        return BillingType.OPTIONAL.equals(getIntent().getSerializableExtra(EXTRA_BILLING_TYPE));
    }

    protected void onPaymentMethodsLoaded(@Nullable List<PaymentMethodInfo> paymentMethods, @Nullable Throwable error) {
        setProgressVisible(false);
        // A null list and an empty list are treated the same. With nothing to show, sign-up
        // finishes only when billing is optional; otherwise the screen stays, with the progress
        // hidden.
        if (paymentMethods == null || paymentMethods.isEmpty()) {
            logger.warning("Signup: no payment method can be added", error);
            if (isBillingOptional()) {
                finishSignup();
            }
            return;
        }
        availablePaymentMethodsView.setPaymentMethods(paymentMethods, this, null, null);
    }

    @Override
    public void onPaymentMethodSelected(@NonNull PaymentMethodInfo paymentMethodInfo, boolean isActive) {
        // A deactivated method disables save and leaves currentPaymentMethod as it was.
        if (!isActive) {
            availablePaymentMethodsView.setSaveButtonEnabled(false);
            return;
        }
        currentPaymentMethod = paymentMethodInfo;
        switch (paymentMethodInfo.getPaymentMethodType()) {
            case CREDIT_CARD:
                CreditCardInputView creditCardView = availablePaymentMethodsView.getCreditCardView();
                if (creditCardView != null) {
                    creditCardView.onSelected();
                    // Save is enabled only when the card entered so far is valid; with no card
                    // view, the button stays as it was.
                    availablePaymentMethodsView.setSaveButtonEnabled(creditCardView.getCreditCard().isValid());
                }
                break;
            case VOUCHER:
                VoucherInputView voucherView = availablePaymentMethodsView.getVoucherView();
                if (voucherView != null) {
                    voucherView.onSelected();
                }
                // The voucher code is not checked here; save is enabled at once and the code is
                // read in onSaveBilling.
                availablePaymentMethodsView.setSaveButtonEnabled(true);
                break;
            default:
                // Methods without details are saved at once.
                addPaymentMethodViewModel.addPaymentMethod(this, paymentMethodInfo, PaymentMethodInput.None.INSTANCE, isBillingOptional());
                break;
        }
    }

    /** The save button (its onClick in the layout). */
    public void onSaveBilling(View view) {
        PaymentMethodInfo method = currentPaymentMethod;
        if (method == null) {
            return;
        }
        // Blocks repeated taps while a request runs. onPayPalError makes the button clickable
        // again, and on success the activity finishes.
        availablePaymentMethodsView.setSaveButtonClickable(false);
        PaymentMethodInput input = PaymentMethodInput.None.INSTANCE;
        switch (method.getPaymentMethodType()) {
            case CREDIT_CARD:
                CreditCardInputView creditCardView = availablePaymentMethodsView.getCreditCardView();
                if (creditCardView != null) {
                    CreditCardState card = creditCardView.getCreditCard();
                    // A null number or CVV becomes an empty string and a card without a zip code
                    // sends null, so the card input always carries a non-null number and CVV.
                    input = new PaymentMethodInput.Card(card.getCardNumber() != null ? card.getCardNumber() : "", card.getExpiryMonth(),
                            card.getExpiryYear(), card.getCvv() != null ? card.getCvv() : "",
                            card.hasZipCode() ? card.getZipCode() : null, null);
                }
                break;
            case VOUCHER:
                VoucherInputView voucherView = availablePaymentMethodsView.getVoucherView();
                // Without a voucher view or code, the input stays None and the request still goes
                // out.
                if (voucherView != null && voucherView.getVoucherCode() != null) {
                    input = new PaymentMethodInput.Voucher(voucherView.getVoucherCode());
                }
                break;
            default:
                break;
        }
        // The view model drops this call if one of its requests is already running.
        addPaymentMethodViewModel.addPaymentMethod(this, method, input, isBillingOptional());
    }

    /** Leaving the screen: when billing may be skipped the rider goes on to the map without a method. */
    @Override
    public void onBackPressed() {
        // With billing required, the normal back handling runs and sign-up is not finished.
        if (isBillingOptional()) {
            finishSignup();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A failed payment method: logged; when billing may be skipped the rider goes on without one.
     */
    protected void onPayPalError(boolean skipBilling, @Nullable PaymentMethodInfo paymentMethodInfo, @NonNull Throwable error) {
        logger.warning("Signup: adding " + (paymentMethodInfo != null ? paymentMethodInfo.getPaymentMethodType() : null) + " failed", error);
        AnalyticsLogger.logCustomEvent("signup_add_payment_method_failed");
        // Re-enables the save button blocked in onSaveBilling so the rider can retry.
        availablePaymentMethodsView.setSaveButtonClickable(true);
        if (skipBilling) {
            finishSignup();
        }
    }

    /**
     * Loads the new rider's account, city and start data, then opens the map as a fresh task.
     */
    private void finishSignup() {
        if (signupFinishing) {
            return;
        }
        signupFinishing = true;
        setProgressVisible(true);
        // Uses the last known location when there is one; otherwise the account-and-city load runs
        // with a null location.
        Location location = locationProvider != null ? locationProvider.getLastLocation() : null;
        ViaLatLng latLng = location != null ? new ViaLatLng(location) : null;
        // The account-and-city result is ignored: the logged-in data is loaded and the map opened
        // whether or not either load succeeded.
        accountAndCityUseCase.execute(latLng, result -> {
            loadLoggedInUserDataUseCase.executeAsync(LifecycleOwnerKt.getLifecycleScope(this), splashResult -> {
                // runOnUiThread makes openMap start the activity on the main thread, whatever
                // thread executeAsync calls back on.
                runOnUiThread(this::openMap);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    private void openMap() {
        Intent intent = new Intent(this, (Class<?>) SettingsManager.getInstance(this).getMainActivityClass());
        // NEW_TASK together with CLEAR_TASK drops the sign-up screens, so back from the main
        // screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
