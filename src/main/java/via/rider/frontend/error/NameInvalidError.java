/*
 * Reports a rejected rider name; the three strings pass unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the rider's name was rejected.
 */
public class NameInvalidError extends APIError {

    public NameInvalidError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
