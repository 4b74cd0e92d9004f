/*
 * Offers three constructors so callers can leave out the uuid, or both the error name and the
 * uuid.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * The server's general error (its name is "TException"), and the base of AuthError.
 */
public class TException extends APIError {

    public TException(String message) {
        super(message);
    }

    public TException(String message, String error) {
        // The uuid is passed as null, so this error carries no request id.
        super(message, error, null);
    }

    public TException(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
