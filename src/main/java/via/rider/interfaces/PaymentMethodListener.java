/*
 * Callbacks for actions on payment methods: selecting, deleting or editing a given method, asking
 * to add a new one, and the list being updated.
 */
package via.rider.interfaces;

import via.rider.frontend.entity.payment.PaymentMethodDetails;

public interface PaymentMethodListener {
    void onPaymentMethodSelected(PaymentMethodDetails paymentMethodDetails);

    void onPaymentMethodDeleted(PaymentMethodDetails paymentMethodDetails);

    void onAddPaymentMethod();

    void onPaymentMethodsUpdated();

    void onPaymentMethodEdited(PaymentMethodDetails paymentMethodDetails);
}
