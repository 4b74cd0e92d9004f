/*
 * Reports pickup and dropoff too close together; message, error name and uuid go to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: pickup and dropoff are too close to each other.
 */
public class OriginNearDestination extends APIError {

    public OriginNearDestination(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
