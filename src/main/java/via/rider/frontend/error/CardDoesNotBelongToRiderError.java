/*
 * Reports use of a card owned by someone else; message, error name and uuid pass straight to
 * APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the card does not belong to the rider.
 */
public class CardDoesNotBelongToRiderError extends APIError {

    public CardDoesNotBelongToRiderError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
