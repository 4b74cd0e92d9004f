/*
 * Reports wrong identification details such as the current password; message, error name and uuid
 * pass unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the identification details (for example the current password) are wrong.
 */
public class IncorrectIdentificationDetailsError extends APIError {

    public IncorrectIdentificationDetailsError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
