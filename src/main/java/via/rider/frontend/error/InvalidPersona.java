/*
 * Reports a rejected profile; message, error name and uuid go unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the profile is not valid.
 */
public class InvalidPersona extends APIError {

    public InvalidPersona(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
