/*
 * Receives the payment event that is selected in the history list.
 */
package via.rider.features.history.list.adapter;

import via.rider.frontend.entity.history.PaymentEvent;

public interface PaymentEventCallback {
    void onPaymentEventSelected(PaymentEvent paymentEvent);
}
