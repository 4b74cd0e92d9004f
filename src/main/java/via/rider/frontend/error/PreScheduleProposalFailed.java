/*
 * Reports that no prescheduled proposal was produced; the three strings pass unchanged to
 * APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: no prescheduled proposal could be made.
 */
public class PreScheduleProposalFailed extends APIError {

    public PreScheduleProposalFailed(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
