/*
 * Reports a rejected card; the four-argument constructor keeps the announcement with message,
 * error name and uuid, all handed unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the credit card was rejected. It may carry an announcement to show the rider.
 */
public class CreditCardInvalid extends APIError {

    public CreditCardInvalid(String message, Announcement announcement, String error, String uuid) {
        super(message, announcement, error, uuid);
    }
}
