/*
 * Reports a rejected profile email, forwarding message, error name and uuid to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the profile's email is not valid.
 */
public class InvalidPersonaEmail extends APIError {

    public InvalidPersonaEmail(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
