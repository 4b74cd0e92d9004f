/*
 * Reports a failed switch to the commuter benefits card; the message, error name and uuid pass
 * unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the commuter benefits card could not be made the payment method.
 */
public class CouldNotUpdateToCommuterBenefitsCard extends APIError {

    public CouldNotUpdateToCommuterBenefitsCard(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
