/*
 * Reports a failed payment; the four-argument constructor keeps the announcement with message,
 * error name and uuid, all passed unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the payment failed. It may carry an announcement to show the rider.
 */
public class PaymentError extends APIError {

    public PaymentError(String message, Announcement announcement, String error, String uuid) {
        super(message, announcement, error, uuid);
    }
}
