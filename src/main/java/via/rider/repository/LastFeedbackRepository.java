/*
 * Stores two ride ids as longs under separate keys: the ride whose feedback was handled last and a
 * pending one.
 */
package via.rider.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import via.rider.infra.repository.BaseRepository;

/**
 * The ride whose feedback was handled last, and a ride whose feedback a deep link asked for.
 */
public class LastFeedbackRepository extends BaseRepository {

    private static final String LAST_FEEDBACK_PREFS = "via.rider.repository.LAST_FEEDBACK_PREFS";
    private static final String LAST_RIDE_ID = "via.rider.repository.LAST_FEEDBACK_RIDE_ID";
    private static final String PENDING_FEEDBACK_RIDE_ID = "via.rider.repository.PENDING_FEEDBACK_RIDE_ID";

    public LastFeedbackRepository(Context context) {
        super(context, LAST_FEEDBACK_PREFS);
    }

    /**
     * Null when no feedback was handled yet.
     */
    @Nullable
    public Long getLastRideId() {
        // 0 stands for no value, so a stored ride id of 0 also reads back as null.
        long rideId = getLong(LAST_RIDE_ID, 0L);
        return rideId == 0L ? null : rideId;
    }

    /**
     * Records the ride whose feedback was handled last; null forgets it.
     */
    public void setLastRideId(@Nullable Long rideId) {
        // Null removes the key rather than writing 0, though reading treats both the same.
        if (rideId == null) {
            remove(LAST_RIDE_ID);
        } else {
            setLong(LAST_RIDE_ID, rideId);
        }
    }

    /**
     * Overwrites any pending ride id; clearPendingFeedbackRideId removes the key.
     */
    public void setPendingFeedbackRideId(long rideId) {
        setLong(PENDING_FEEDBACK_RIDE_ID, rideId);
    }

    public void clearPendingFeedbackRideId() {
        remove(PENDING_FEEDBACK_RIDE_ID);
    }
}
