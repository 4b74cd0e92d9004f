/*
 * Reports an unverified email address; the announcement travels with message, error name and uuid
 * through the four-argument APIError constructor, unchanged.
 */
package via.rider.frontend.error;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the email address has not been verified. It may carry an announcement to show the rider.
 */
public class EmailVerificationError extends APIError {

    public EmailVerificationError(String message, Announcement announcement, String error, String uuid) {
        super(message, announcement, error, uuid);
    }
}
