/*
 * Adds no state; its three values go straight to the parent constructor.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the rider's account is inactive.
 */
public class AccountInactiveError extends APIError {

    public AccountInactiveError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
