/*
 * Reports a tourist missing identification in place of a CPF; the announcement goes with message,
 * error name and uuid through the four-argument APIError constructor.
 */
package via.rider.frontend.error;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: a tourist rider must give identification in place of a CPF first. It may carry an announcement to show the rider.
 */
public class TouristMissingCPFError extends APIError {

    public TouristMissingCPFError(String message, Announcement announcement, String error, String uuid) {
        super(message, announcement, error, uuid);
    }
}
