/*
 * Stores the last known ride id as a long in its own preferences storage.
 */
package via.rider.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import via.rider.infra.repository.BaseRepository;

/**
 * Details of the rider's last known ride.
 */
public class RideDetailsRepository extends BaseRepository {

    private static final String RIDE_DETAILS_PREFS = "via.rider.repository.RIDE_DETAILS_PREFS";
    private static final String LAST_KNOWN_RIDE_ID = "via.rider.repository.LAST_KNOWN_RIDE_ID";

    public RideDetailsRepository(Context context) {
        super(context, RIDE_DETAILS_PREFS);
    }

    /**
     * Null when no ride is known.
     */
    @Nullable
    public Long getLastKnownRideId() {
        // 0 marks a missing id: it is the value returned when nothing is stored, so a stored id of
        // 0 also reads back as null.
        long rideId = getLong(LAST_KNOWN_RIDE_ID, 0L);
        return rideId == 0L ? null : rideId;
    }
}
