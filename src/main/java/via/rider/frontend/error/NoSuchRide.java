/*
 * Reports an unknown ride, forwarding message, error name and uuid to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the ride does not exist.
 */
public class NoSuchRide extends APIError {

    public NoSuchRide(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
