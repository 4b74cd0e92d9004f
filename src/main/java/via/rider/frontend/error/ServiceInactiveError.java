/*
 * Reports an inactive service, forwarding message, error name and uuid to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the service is not active.
 */
public class ServiceInactiveError extends APIError {

    public ServiceInactiveError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
