/*
 * Finishes the add or edit card flow once the server answers. Both paths first send a
 * BillingAnalyticsLog. On success the activity closes with RESULT_OK and an intent that carries
 * the card. On error the progress bar is hidden, and the user is either logged out on an AuthError
 * or shown an error dialog. The static helpers each follow a chain of getters and are only called
 * inside ObjectUtils.resolveOrElse, which is always given a fallback value.
 */
package via.rider.model.viewModel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModel;

import via.rider.activities.AuthErrorHelper;
import via.rider.activities.ViaRiderActivity;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.billing.BillingAnalyticsLog;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.payment.PaymentMethodForInit;
import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.response.AddEditCreditCardResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;

public class PaymentCardViewModel extends ViewModel {
    /**
     * The init-side helpers read through getCreditCardDetails().getViewableCardDetails(), so each
     * one needs every link in that chain to be present.
     */
    private static Boolean getInitCommuterBenefit(PaymentMethodForInit it) {
        return it.getCreditCardDetails().getViewableCardDetails().isCommuterBenefit();
    }

    private static PaymentMethodType getPaymentMethod(PaymentMethodForInit it) {
        return it.getPaymentMethod();
    }

    private static String getVoucherCode(PaymentMethodForInit it) {
        return it.getVoucherCode();
    }

    private static Boolean hasInitBillingZip(PaymentMethodForInit it) {
        return !TextUtils.isEmpty(it.getCreditCardDetails().getViewableCardDetails().getBillingZip());
    }

    private static String getInitBillingZip(PaymentMethodForInit paymentMethodForInit) {
        return paymentMethodForInit.getCreditCardDetails().getViewableCardDetails().getBillingZip();
    }

    /**
     * The response-side helpers read through getCreditCard().
     */
    private static Boolean getResponseCommuterBenefit(AddEditCreditCardResponse it) {
        return it.getCreditCard().isCommuterBenefit();
    }

    private static String getLastFourDigits(AddEditCreditCardResponse it) {
        return it.getCreditCard().getLastFourDigits();
    }

    private static Boolean hasResponseBillingZip(AddEditCreditCardResponse it) {
        return !TextUtils.isEmpty(it.getCreditCard().getBillingZip());
    }

    private static String getResponseBillingZip(AddEditCreditCardResponse it) {
        return it.getCreditCard().getBillingZip();
    }

    /**
     * This method handles payment error
     *
     * @param activity      The activity where this was called
     * @param error         The error
     */
    public void onPaymentError(ViaRiderActivity activity, APIError error, PaymentMethodForInit paymentMethod, PaymentMethodInfo paymentInfo, View progressBar, String source, AccessFromScreenEnum accessFromScreen) {
        // error must be non-null, since getFrontendError() is called on it. The voucher code is
        // filled in only when the payment method is VOUCHER and is "" otherwise; a missing zip is
        // logged as the text "null", not a null value.
        AnalyticsTracker.fromContext(activity).trackAnalyticsLog(
                new BillingAnalyticsLog(
                        false, // existingPaymentMethod
                        ObjectUtils.resolveOrElse(() -> getInitCommuterBenefit(paymentMethod), Boolean.FALSE),//Commuter Benefit
                        "Success", // userAction
                        "onError", // event
                        "server", // errorType
                        error.getFrontendError(), // errorDesc
                        // Voucher Code
                        PaymentMethodType.VOUCHER.equals(ObjectUtils.resolveOrElse(() -> getPaymentMethod(paymentMethod), null)) ?
                                ObjectUtils.resolveOrElse(() -> getVoucherCode(paymentMethod), "") :
                                "",
                        "Billing", // channel

                        accessFromScreen,
                        source,
                        true, // addNewCard
                        ObjectUtils.resolveOrElse(() -> hasInitBillingZip(paymentMethod), Boolean.FALSE), // hasBillingZip
                        ObjectUtils.resolveOrElse(() -> getInitBillingZip(paymentMethod), "null") // zipCode
                )
        );

        // The spinner is hidden before either the logout or the dialog, so it does not stay on
        // screen behind them.
        progressBar.setVisibility(View.GONE);
        ViaLogger.getLogger(activity.getClass()).warning(activity.getClass().getSimpleName(), error);

        // An AuthError ends the session through AuthErrorHelper instead of showing the generic
        // error dialog.
        if (error instanceof AuthError) {
            AuthErrorHelper.logoutOnAuthError(activity, (AuthError) error);
        } else {
            activity.showErrorDialog(error, null);
        }
    }

    /**
     * This method handles payment success
     *
     * @param activity      Activity calling this method
     * @param response      The new added/edited card details returned from the server
     */
    public void onAddCardSuccess(ViaRiderActivity activity, AddEditCreditCardResponse response, boolean isEditCall, PaymentMethodDetails origCardInfo, String paymentZipCode, boolean addNewCard, AccessFromScreenEnum accessFromScreen) {
        // The slot that holds the voucher code in onPaymentError carries the card's last four
        // digits here, and the zip-code argument gets paymentZipCode.
        AnalyticsTracker.fromContext(activity).trackAnalyticsLog(
                new BillingAnalyticsLog(
                        false, // existingPaymentMethod
                        ObjectUtils.resolveOrElse(() -> getResponseCommuterBenefit(response), Boolean.FALSE),//Commuter Benefit
                        "Success", // userAction
                        "onSuccess", // event
                        "", // errorType
                        "", // errorDesc
                        ObjectUtils.resolveOrElse(() -> getLastFourDigits(response), ""), // lastFourDigits
                        "Billing", // channel

                        accessFromScreen,
                        paymentZipCode,
                        addNewCard, // addNewCard
                        ObjectUtils.resolveOrElse(() -> hasResponseBillingZip(response), Boolean.FALSE), // hasBillingZip
                        ObjectUtils.resolveOrElse(() -> getResponseBillingZip(response), "null") // zipCode
                ));

        // The card and the original card are added only when non-null, while the edit flag is
        // always added, so the receiver must allow for either card extra being absent.
        Intent resultIntent = new Intent();
        if (response != null)
            resultIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD", response);
        if (origCardInfo != null)
            resultIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_ORIGIN_CARD", origCardInfo);
        resultIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_IS_EDIT", isEditCall);
        // The result is set before finish() so that the caller receives RESULT_OK along with these
        // extras.
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

    /** {@link #onAddCardSuccess} under the name the add-card listener calls. */
    public void handleAddCardSuccess(ViaRiderActivity activity, AddEditCreditCardResponse response, boolean isEditCall, PaymentMethodDetails origCardInfo, String paymentZipCode, boolean addNewCard, AccessFromScreenEnum accessFromScreen) {
        onAddCardSuccess(activity, response, isEditCall, origCardInfo, paymentZipCode, addNewCard, accessFromScreen);
    }

    /** {@link #onPaymentError} under the name the add-card listener calls. */
    public void handleAddCardError(ViaRiderActivity activity, APIError error, PaymentMethodForInit paymentMethod, PaymentMethodInfo paymentInfo, View progressBar, String source, AccessFromScreenEnum accessFromScreen) {
        onPaymentError(activity, error, paymentMethod, paymentInfo, progressBar, source, accessFromScreen);
    }
}
