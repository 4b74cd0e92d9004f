/*
 * Wraps a refused card update as an APIError, forwarding message, error name and uuid as given.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the credit card cannot be updated.
 */
public class CannotUpdateCreditCardError extends APIError {

    public CannotUpdateCreditCardError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
