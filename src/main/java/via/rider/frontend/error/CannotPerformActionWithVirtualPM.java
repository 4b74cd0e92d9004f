/*
 * Reports an action refused for a virtual payment method; message, error name and uuid go
 * unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the action is not possible with a virtual payment method.
 */
public class CannotPerformActionWithVirtualPM extends APIError {

    public CannotPerformActionWithVirtualPM(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
