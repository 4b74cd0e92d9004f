/*
 * Holds no retry logic; its three values pass unchanged to the parent, so any retry is up to the
 * code that catches it.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the server could not lock the record for the change; the action can be retried.
 */
public class CannotAcquireLockError extends APIError {

    public CannotAcquireLockError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
