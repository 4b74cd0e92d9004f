/*
 * Reports that no other card exists to fall back to; message, error name and uuid go to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: there is no other credit card to fall back to.
 */
public class NoAlternativeCreditCardError extends APIError {

    public NoAlternativeCreditCardError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
