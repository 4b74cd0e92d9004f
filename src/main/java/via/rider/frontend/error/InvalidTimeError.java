/*
 * Reports a rejected requested time; the FrontendError constant is InvalidTime, without the
 * suffix, and the announcement rides with the other three values into APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the requested time is not valid (server name "InvalidTime"). It may carry an announcement to show the rider.
 */
public class InvalidTimeError extends APIError {

    public InvalidTimeError(String message, Announcement announcement, String error, String uuid) {
        super(message, announcement, error, uuid);
    }
}
