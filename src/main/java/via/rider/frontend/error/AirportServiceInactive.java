/*
 * Its own type lets this failure be told apart by class; it adds no fields or logic.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the airport service is not active.
 */
public class AirportServiceInactive extends APIError {

    public AirportServiceInactive(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
