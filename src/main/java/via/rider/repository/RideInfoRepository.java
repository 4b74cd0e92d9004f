/*
 * Stores a single RideInfo object under one key in its own preferences storage. Each save replaces
 * the previous object, and each read goes back to storage because the class keeps no in-memory
 * copy.
 */
package via.rider.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import via.rider.frontend.entity.ride.RideInfo;
import via.rider.infra.repository.BaseRepository;

/**
 * Information about the ride being searched for or taken.
 */
public class RideInfoRepository extends BaseRepository {

    private static final String RIDE_INFO_PREFS = "via.rider.repository.RIDE_INFO_PREFS";
    private static final String RIDE_INFO = "via.rider.repository.RIDE_INFO";

    public RideInfoRepository(Context context) {
        super(context, RIDE_INFO_PREFS);
    }

    /**
     * Keeps the ride's information; null forgets it.
     */
    public void saveRideInfo(@Nullable RideInfo rideInfo) {
        saveObject(RIDE_INFO, rideInfo);
    }

    /**
     * The information last kept, or null when there is none.
     */
    @Nullable
    public RideInfo getRideInfo() {
        return getObject(RIDE_INFO, RideInfo.class);
    }
}
