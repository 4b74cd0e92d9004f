/*
 * Decides from two ProfileUtils lookups whether the signed-in rider has what billing needs, and
 * can redirect a rider who does not. validate computes the result synchronously and logs it with
 * the rider id from WhoAmI. It opens the payment methods screen when asked and possible, and only
 * then tells the listener.
 */
package via.rider.managers;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.activities.ViaRiderActivity;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.ProfileUtils;

/**
 * Checks the signed-in rider's payment methods against the city's billing: where the account's
 * billing makes a credit card mandatory, the rider must have a payment method to pay with.
 */
public class CreditCardHelper {

    private static final ViaLogger logger = ViaLogger.getLogger(CreditCardHelper.class);

    /**
     * Hears whether the rider's payment methods passed the check.
     */
    public interface ValidationListener {
        void onValidated(boolean valid);
    }

    /**
     * Runs the check for the signed-in rider.
     *
     * @param openPaymentMethods whether a rider who fails it is sent to the payment methods
     *                           screen
     * @param listener           told the outcome; may be null
     */
    public void validate(@NonNull Activity activity, @NonNull WhoAmI whoAmI, boolean openPaymentMethods,
                         @Nullable ValidationListener listener) {
        PaymentMethodDetails paymentMethod = ProfileUtils.getCurrentPaymentMethod();
        // Valid when billing needs no card or a current payment method exists. For example, a
        // required card with no payment method gives false.
        boolean valid = !ProfileUtils.isBillingCreditCardRequired() || paymentMethod != null;
        logger.debug("payment method check for rider " + whoAmI.getId() + ": " + (valid ? "valid" : "no payment method"));
        // The redirect needs a ViaRiderActivity. Any other Activity gets only the listener call,
        // with valid false.
        if (!valid && openPaymentMethods && activity instanceof ViaRiderActivity) {
            ProfileUtils.openPaymentMethods((ViaRiderActivity) activity, AccessFromScreenEnum.Billing, true, null);
        }
        if (listener != null) {
            listener.onValidated(valid);
        }
    }
}
