/*
 * Reports that a small van proposal was refused with commuter benefits payment; the three strings
 * go unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: a small van ride cannot be paid with commuter benefits.
 */
public class CantProposalSmallVanWithCommuterBenefitsError extends APIError {

    public CantProposalSmallVanWithCommuterBenefitsError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
