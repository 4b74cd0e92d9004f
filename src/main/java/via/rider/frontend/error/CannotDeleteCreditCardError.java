/*
 * Represents a refused card deletion as an APIError, handing the message, error name and uuid
 * unchanged to its constructor.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the credit card cannot be deleted.
 */
public class CannotDeleteCreditCardError extends APIError {

    public CannotDeleteCreditCardError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
