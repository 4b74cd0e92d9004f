/*
 * Reports no service at the requested time, forwarding the three strings unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: there is no service at the requested time.
 */
public class NoServiceNow extends APIError {

    public NoServiceNow(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
