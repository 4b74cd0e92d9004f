/*
 * Holds an error body as five immutable fields that Jackson fills through the annotated
 * constructor and writes back through the annotated getters, so the keys message, error,
 * error_message, uuid and announcement round-trip under the same names. Any key missing from the
 * body leaves its field null, and nothing here replaces a null with a default.
 */
package via.rider.frontend.error;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.entity.announcement.Announcement;

/**
 * The common fields of an error body. NetworkErrorParser reads every failed response into it
 * first, and picks the error class by its "error" name.
 */
public class ErrorResponse {

    private final String mMessage;
    private final String mError;
    private final String mErrorMessage;
    private final String mUuid;
    private final Announcement mAnnouncement;

    @JsonCreator
    public ErrorResponse(@JsonProperty("message") String message,
                         @JsonProperty("error") String error,
                         @JsonProperty("error_message") String errorMessage,
                         @JsonProperty("uuid") String uuid,
                         @JsonProperty("announcement") Announcement announcement) {
        mMessage = message;
        mError = error;
        mErrorMessage = errorMessage;
        mUuid = uuid;
        mAnnouncement = announcement;
    }

    /**
     * The text to show the rider.
     */
    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    /**
     * The server's name for the error, for example "AuthError"; null for an untyped error.
     */
    @JsonProperty("error")
    public String getError() {
        return mError;
    }

    /**
     * Kept apart from message: the body can carry a second text under error_message, and nothing
     * in this class picks between the two.
     */
    @JsonProperty("error_message")
    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * The server's id of the failed request, for tracing it in the server's logs.
     */
    @JsonProperty("uuid")
    public String getUuid() {
        return mUuid;
    }

    /**
     * Null when the body has no announcement key.
     */
    @JsonProperty("announcement")
    public Announcement getAnnouncement() {
        return mAnnouncement;
    }
}
