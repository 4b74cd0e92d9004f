/*
 * Reports a payment nonce request as either the created details or the throwable that ended it.
 */
package via.rider.interfaces;

import via.rider.frontend.entity.payment.NonceDetails;

/**
 * The result of creating a payment nonce.
 */
public interface NonceCreationListener {
    void onNonceCreated(NonceDetails nonceDetails);

    void onError(Throwable error);
}
