/*
 * Reports a rejected suspicious email, forwarding message, error name and uuid unchanged to
 * APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the email address looks suspicious and was rejected.
 */
public class SuspiciousEmail extends APIError {

    public SuspiciousEmail(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
