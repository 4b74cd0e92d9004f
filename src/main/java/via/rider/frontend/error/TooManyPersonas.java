/*
 * Reports that the profile limit is reached, forwarding message, error name and uuid to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the rider already has the most profiles allowed.
 */
public class TooManyPersonas extends APIError {

    public TooManyPersonas(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
