/*
 * Reports a pickup outside the service area, forwarding the three strings to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the pickup location is outside the service.
 */
public class OriginInvalid extends APIError {

    public OriginInvalid(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
