/*
 * Reports a prescheduled time that breaks the service's time settings; the four-argument
 * constructor keeps the announcement with message, error name and uuid for APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the prescheduled time does not fit the service's time settings. It may carry an announcement to show the rider.
 */
public class PrescheduledRideBadTimeConfigurationError extends APIError {

    public PrescheduledRideBadTimeConfigurationError(String message, Announcement announcement, String error, String uuid) {
        super(message, announcement, error, uuid);
    }
}
