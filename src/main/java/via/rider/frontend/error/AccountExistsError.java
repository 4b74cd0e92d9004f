/*
 * A distinct type so this case can be caught on its own; all three values go to the parent
 * unchanged.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: an account with these details already exists.
 */
public class AccountExistsError extends APIError {

    public AccountExistsError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
