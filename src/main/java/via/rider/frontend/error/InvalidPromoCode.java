/*
 * Reports a rejected promo code; the three strings go unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the promo code is not valid.
 */
public class InvalidPromoCode extends APIError {

    public InvalidPromoCode(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
