/*
 * Reports a missing CPF; the four-argument constructor keeps the announcement with message, error
 * name and uuid, all handed unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the rider must give a CPF (Brazilian tax number) first. It may carry an announcement to show the rider.
 */
public class RiderMissingCPFError extends APIError {

    public RiderMissingCPFError(String message, Announcement announcement, String error, String uuid) {
        super(message, announcement, error, uuid);
    }
}
