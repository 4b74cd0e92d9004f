/*
 * Reports that the card limit is reached; message, error name and uuid go unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the rider already has the most credit cards allowed.
 */
public class NumberOfCreditCardsExceededError extends APIError {

    public NumberOfCreditCardsExceededError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
