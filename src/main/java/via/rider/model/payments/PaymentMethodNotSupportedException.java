/*
 * Checked exception with only a message, for a payment method the provider cannot take.
 */
package via.rider.model.payments;

/**
 * The chosen payment method cannot be used with the city's payment provider.
 */
public class PaymentMethodNotSupportedException extends Exception {

    public PaymentMethodNotSupportedException(String message) {
        super(message);
    }
}
