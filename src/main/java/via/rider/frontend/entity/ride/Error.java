/*
 * Holds an error reported inside a response body: its name, a message and an optional
 * announcement, filled by Jackson from the matching keys. Inside this package the simple name
 * Error resolves to this class rather than java.lang.Error, so code here that means the JVM error
 * must write it out in full.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.infra.entity.announcement.Announcement;

/**
 * An error the server reports inside an otherwise successful answer: its name, message and the
 * announcement to show the rider, if any.
 */
public class Error implements Serializable {

    private final String mError;
    private final String mMessage;
    private final Announcement mAnnouncement;

    @JsonCreator
    public Error(@JsonProperty("error") String error,
                 @JsonProperty("message") String message,
                 @JsonProperty("announcement") Announcement announcement) {
        mError = error;
        mMessage = message;
        mAnnouncement = announcement;
    }

    @JsonProperty("error")
    public String getError() {
        return mError;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    @JsonProperty("announcement")
    public Announcement getAnnouncement() {
        return mAnnouncement;
    }
}
