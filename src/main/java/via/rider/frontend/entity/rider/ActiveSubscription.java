/*
 * Holds the name and expiry text of the rider's pass as read from JSON. Both are display strings
 * fixed after construction, with no date the client could compute from.
 */
package via.rider.frontend.entity.rider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The rider's current pass: its name and a short text of when it expires.
 */
public class ActiveSubscription implements Serializable {

    private final String mTitle;
    /**
     * Already-worded text, so the expiry cannot be compared or counted down here.
     */
    private final String mShortExpirationTerm;

    @JsonCreator
    public ActiveSubscription(@JsonProperty("title") String title,
                              @JsonProperty("short_expiration_term") String shortExpirationTerm) {
        mTitle = title;
        mShortExpirationTerm = shortExpirationTerm;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("short_expiration_term")
    public String getShortExpirationTerm() {
        return mShortExpirationTerm;
    }
}
