/*
 * Reports a ride direction the service does not serve; message, error name and uuid go to
 * APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the ride goes in a direction the service does not serve.
 */
public class WrongRideDirection extends APIError {

    public WrongRideDirection(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
