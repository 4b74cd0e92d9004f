/*
 * Reports a refused removal of the only remaining card, forwarding message, error name and uuid to
 * APIError unchanged.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the last credit card cannot be removed.
 */
public class CannotRemoveLastCreditCardError extends APIError {

    public CannotRemoveLastCreditCardError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
