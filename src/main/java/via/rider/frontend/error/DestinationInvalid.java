/*
 * Reports a dropoff outside the service area; message, error name and uuid pass straight to
 * APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the dropoff location is outside the service.
 */
public class DestinationInvalid extends APIError {

    public DestinationInvalid(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
