/*
 * Reports an action that needs a subscription; the announcement travels with message, error name
 * and uuid through the four-argument APIError constructor.
 */
package via.rider.frontend.error;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the action needs a subscription. It may carry an announcement to show the rider.
 */
public class SubscriptionRequiredError extends APIError {

    public SubscriptionRequiredError(String message, Announcement announcement, String error, String uuid) {
        super(message, announcement, error, uuid);
    }
}
