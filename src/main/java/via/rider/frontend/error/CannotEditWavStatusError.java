/*
 * Represents a refused wheelchair-accessibility change as an APIError; the four-argument
 * constructor keeps the announcement alongside message, error name and uuid, passing all of them
 * unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the wheelchair-accessible setting cannot be changed now. It may carry an announcement to show the rider.
 */
public class CannotEditWavStatusError extends APIError {

    public CannotEditWavStatusError(String message, Announcement announcement, String error, String uuid) {
        super(message, announcement, error, uuid);
    }
}
