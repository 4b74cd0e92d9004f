/*
 * Describes a failed request in the form the error listeners consume. Four constructors build
 * errors from server data and one wraps a local cause. BaseRequest sets mFinishedRetries on each
 * attempt's error to say whether a retry follows; every other field is fixed at construction.
 */
package via.rider.infra.frontend.error;

import androidx.annotation.Nullable;

import via.rider.infra.entity.announcement.Announcement;

/**
 * A failed request. Errors built from a server error body carry the server's message (the text
 * for the rider, also given by getFrontendError), the server's error name, the request's uuid and
 * possibly an announcement to show. Errors built from a local failure (no connection, timeout)
 * carry the cause and no server message.
 */
public class APIError extends Exception {

    @Nullable
    private final String mFrontendError;
    @Nullable
    private final String mError;
    @Nullable
    private final String mUuid;
    @Nullable
    private final Announcement mAnnouncement;
    /**
     * True by default, so an error that never passes through BaseRequest's retry logic counts as
     * final.
     */
    private boolean mFinishedRetries = true;

    public APIError() {
        this(null, null, null, null);
    }

    public APIError(@Nullable String message) {
        this(message, null, null, null);
    }

    public APIError(@Nullable String message, @Nullable String error, @Nullable String uuid) {
        this(message, null, error, uuid);
    }

    public APIError(@Nullable String message, @Nullable Announcement announcement, @Nullable String error, @Nullable String uuid) {
        // The message is kept twice: as the Exception message for logs and stack traces, and as
        // mFrontendError for the rider.
        super(message);
        mFrontendError = message;
        mAnnouncement = announcement;
        mError = error;
        mUuid = uuid;
    }

    /**
     * A failure that happened before or outside the server's answer; the cause is kept, so a
     * wrapped APIError keeps its own message through getMessage.
     */
    public APIError(@Nullable Throwable cause) {
        super(cause);
        // Wrapping another APIError copies its server fields and its retry flag, so nothing the
        // server sent is lost when the error is wrapped again. Any other cause leaves all of them
        // null.
        if (cause instanceof APIError) {
            APIError apiError = (APIError) cause;
            mFrontendError = apiError.mFrontendError;
            mAnnouncement = apiError.mAnnouncement;
            mError = apiError.mError;
            mUuid = apiError.mUuid;
            mFinishedRetries = apiError.mFinishedRetries;
        } else {
            mFrontendError = null;
            mAnnouncement = null;
            mError = null;
            mUuid = null;
        }
    }

    /**
     * The server's message for the rider; null when the error did not come from the server.
     */
    public String getFrontendError() {
        return mFrontendError;
    }

    /**
     * The server's name for the error, e.g. "AuthError"; null for an untyped or local error.
     */
    public String getError() {
        return mError;
    }

    /**
     * The server's id of the failed request.
     */
    public String getUuid() {
        return mUuid;
    }

    public Announcement getAnnouncement() {
        return mAnnouncement;
    }

    /**
     * False while the request is still going to be retried after this error; true for the last
     * attempt (and for requests without retries).
     */
    public boolean isFinishedRetries() {
        return mFinishedRetries;
    }

    /**
     * Called by BaseRequest before every error reaches the error listener.
     */
    public void setFinishedRetries(boolean finishedRetries) {
        mFinishedRetries = finishedRetries;
    }
}
