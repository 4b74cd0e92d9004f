/*
 * Reports an expired proposal; the three strings pass unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the proposal has expired.
 */
public class StaleProposal extends APIError {

    public StaleProposal(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
