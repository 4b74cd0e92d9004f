/*
 * A callback pair: onSuccess receives the server's update response, and onError receives the API
 * error.
 */
package via.rider.activities.listeners;

import via.rider.frontend.response.UpdateProfileResponse;
import via.rider.infra.frontend.error.APIError;

/**
 * Result of a profile update (mailing list choice, consents, wheelchair need).
 */
public interface MailingListListener {
    void onSuccess(UpdateProfileResponse response);

    void onError(APIError error);
}
