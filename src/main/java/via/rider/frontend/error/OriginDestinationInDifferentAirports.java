/*
 * Reports pickup and dropoff in two different airports, handing message, error name and uuid
 * unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: pickup and dropoff are in two different airports.
 */
public class OriginDestinationInDifferentAirports extends APIError {

    public OriginDestinationInDifferentAirports(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
