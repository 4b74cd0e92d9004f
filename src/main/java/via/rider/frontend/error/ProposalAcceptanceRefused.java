/*
 * Reports a refused proposal acceptance, forwarding message, error name and uuid unchanged to
 * APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the proposal could not be accepted.
 */
public class ProposalAcceptanceRefused extends APIError {

    public ProposalAcceptanceRefused(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
