/*
 * Reports an unusable voucher code; the four-argument constructor keeps the announcement with
 * message, error name and uuid, all passed unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the voucher code cannot be used. It may carry an announcement to show the rider.
 */
public class VoucherCodeError extends APIError {

    public VoucherCodeError(String message, Announcement announcement, String error, String uuid) {
        super(message, announcement, error, uuid);
    }
}
