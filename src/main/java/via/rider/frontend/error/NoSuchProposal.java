/*
 * Reports a missing proposal; message, error name and uuid pass straight to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the proposal does not exist (any more).
 */
public class NoSuchProposal extends APIError {

    public NoSuchProposal(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
