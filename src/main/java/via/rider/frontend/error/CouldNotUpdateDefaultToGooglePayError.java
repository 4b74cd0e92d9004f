/*
 * Reports a failed switch of the default payment method, forwarding message, error name and uuid
 * unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: Google Pay could not be made the default payment method.
 */
public class CouldNotUpdateDefaultToGooglePayError extends APIError {

    public CouldNotUpdateDefaultToGooglePayError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
