/*
 * Lets a payment view ask its host to start card scanning.
 */
package via.rider.interfaces.payments;

/**
 * Actions a payment screen offers.
 */
public interface PaymentActions {
    void scanCard();
}
