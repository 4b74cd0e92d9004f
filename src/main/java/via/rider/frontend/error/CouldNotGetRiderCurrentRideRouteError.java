/*
 * Reports a missing current-ride route; the matching FrontendError constant is this class name
 * without its Error suffix, so the two names differ.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the route of the rider's current ride could not be found (server name "CouldNotGetRiderCurrentRideRoute").
 */
public class CouldNotGetRiderCurrentRideRouteError extends APIError {

    public CouldNotGetRiderCurrentRideRouteError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
