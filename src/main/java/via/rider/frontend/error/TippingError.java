/*
 * Reports a tip that could not be applied; the three strings go to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the tip could not be applied to the ride.
 */
public class TippingError extends APIError {

    public TippingError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
