/*
 * Has the same method signature as IPayloadWithPaymentView, so a single method can satisfy both
 * interfaces.
 */
package via.rider.interfaces;

import via.rider.statemachine.payload.PaymentViewPayload;

/**
 * A state payload that can give the payment view's payload.
 */
public interface PaymentViewPayloadProvider {
    PaymentViewPayload getPaymentViewPayload();
}
