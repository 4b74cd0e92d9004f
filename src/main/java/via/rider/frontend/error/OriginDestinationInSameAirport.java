/*
 * Reports pickup and dropoff inside one airport; the three strings pass unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: pickup and dropoff are in the same airport.
 */
public class OriginDestinationInSameAirport extends APIError {

    public OriginDestinationInSameAirport(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
