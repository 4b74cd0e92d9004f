/*
 * Holds constants shared by request code: a default per-call timeout and the fixed list of payment
 * method types the client declares. 30_000L milliseconds is 30 seconds. The payment list keeps the
 * declared order and is wrapped unmodifiable, so callers cannot add or remove types at run time.
 */
package via.rider.frontend;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import via.rider.frontend.entity.payment.PaymentMethodType;

/**
 * Constants shared by the rider's backend requests.
 */
public final class RiderFrontendConsts {

    /**
     * Per-call timeout, in milliseconds, that requests pass in the "timeout" header when they do
     * not need a special one. HeadersInterceptor turns it into the connect, read and write timeouts.
     */
    public static final long DEFAULT_TIMEOUT_IN_MILLIS = 30_000L;

    /**
     * The payment method types this client can handle, sent to the server so it only offers
     * those. Apple Pay is the one type an Android client cannot use.
     */
    public static final List<PaymentMethodType> SUPPORTED_PAYMENT_METHODS = Collections.unmodifiableList(Arrays.asList(
            PaymentMethodType.CREDIT_CARD,
            PaymentMethodType.GOOGLE_PAY,
            PaymentMethodType.PAYPAL,
            PaymentMethodType.VOUCHER,
            PaymentMethodType.CASH,
            PaymentMethodType.WALLET,
            PaymentMethodType.NRCC,
            PaymentMethodType.SEPA,
            PaymentMethodType.GENERIC_PAYMENT_METHOD,
            PaymentMethodType.OPAL_PAY));

    /**
     * Private so that the class cannot be instantiated and serves only to hold static constants.
     */
    private RiderFrontendConsts() {
    }
}
