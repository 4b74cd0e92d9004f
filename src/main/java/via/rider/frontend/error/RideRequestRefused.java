/*
 * Lets Jackson build a refused ride request directly from the error body, forwarding all four
 * values unchanged to the four-argument APIError constructor.
 */
package via.rider.frontend.error;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the ride request was refused. NetworkErrorParser reads it from the whole error
 * body, so it keeps the announcement the server sends with it.
 */
public class RideRequestRefused extends APIError {

    /**
     * Parameters bind by key name, not position; a body without an announcement key gives null
     * here.
     */
    @JsonCreator
    public RideRequestRefused(@JsonProperty("message") String message,
                              @JsonProperty("announcement") Announcement announcement,
                              @JsonProperty("error") String error,
                              @JsonProperty("uuid") String uuid) {
        super(message, announcement, error, uuid);
    }
}
