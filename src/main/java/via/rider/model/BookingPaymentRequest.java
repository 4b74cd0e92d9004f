/*
 * An immutable holder that travels as Serializable. Serializing it needs PaymentRequest and
 * PaymentAction to be Serializable too, or the write fails with NotSerializableException.
 */
package via.rider.model;

import java.io.Serializable;

import via.rider.frontend.entity.purchase.PaymentAction;
import via.rider.model.payments.PaymentRequest;

/**
 * A payment to take before booking a proposal: the amount, what it pays for, the proposal it
 * belongs to and whether the ride is booked for later.
 */
public class BookingPaymentRequest implements Serializable {

    private final PaymentRequest mPaymentRequest;
    private final PaymentAction mPaymentAction;
    private final String mProposalId;
    private final boolean mPrebooking;

    /**
     * No argument is checked, so any of them may be null and the matching getter then returns
     * null.
     */
    public BookingPaymentRequest(PaymentRequest paymentRequest, PaymentAction paymentAction, String proposalId, boolean prebooking) {
        mPaymentRequest = paymentRequest;
        mPaymentAction = paymentAction;
        mProposalId = proposalId;
        mPrebooking = prebooking;
    }

    public PaymentRequest getPaymentRequest() {
        return mPaymentRequest;
    }

    public PaymentAction getPaymentAction() {
        return mPaymentAction;
    }

    public String getProposalId() {
        return mProposalId;
    }

    public boolean isPrebooking() {
        return mPrebooking;
    }
}
