/*
 * Reports an unsupported payment method; the FrontendError constant is
 * PaymentMethodNotSupportedError while this class lacks the suffix, and the announcement goes to
 * APIError with the other three values.
 */
package via.rider.frontend.error;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the payment method is not supported for this ride (server name "PaymentMethodNotSupportedError"). It may carry an announcement to show the rider.
 */
public class PaymentMethodNotSupported extends APIError {

    public PaymentMethodNotSupported(String message, Announcement announcement, String error, String uuid) {
        super(message, announcement, error, uuid);
    }
}
