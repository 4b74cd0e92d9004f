/*
 * Lets code read the payment view payload without knowing the concrete state payload class.
 */
package via.rider.interfaces;

import via.rider.statemachine.payload.PaymentViewPayload;

/**
 * A state payload that carries what the payment view shows.
 */
public interface IPayloadWithPaymentView {
    PaymentViewPayload getPaymentViewPayload();
}
