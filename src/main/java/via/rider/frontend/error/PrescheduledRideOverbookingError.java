/*
 * Reports a fully booked prescheduled timeslot; message, error name and uuid go unchanged to
 * APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the prescheduled timeslot is fully booked.
 */
public class PrescheduledRideOverbookingError extends APIError {

    public PrescheduledRideOverbookingError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
