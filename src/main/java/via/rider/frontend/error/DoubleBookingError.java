/*
 * Reports an overlapping booking for the rider, forwarding message, error name and uuid unchanged
 * to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the rider already has a ride at that time.
 */
public class DoubleBookingError extends APIError {

    public DoubleBookingError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
