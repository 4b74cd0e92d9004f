/*
 * Keeps the current ride id under a single key in its own preferences storage. save writes or
 * removes it, and getRideId reports it as an Optional.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;
import via.rider.infra.utils.Optional;

/**
 * The id of the rider's current ride; dropped when the ride ends or on logout.
 */
public class RideRepository extends BaseRepository {

    private static final String RIDE_PREFS = "via.rider.repository.RIDE_PREFS";
    private static final String RIDE_ID = "via.rider.repository.RIDE_ID";

    public RideRepository(Context context) {
        super(context, RIDE_PREFS);
    }

    /**
     * A null id removes the stored one.
     */
    public void save(Long rideId) {
        // Removing the key for null keeps the contains check in getRideId accurate.
        if (rideId == null) {
            remove(RIDE_ID);
        } else {
            setLong(RIDE_ID, rideId);
        }
    }

    public Optional<Long> getRideId() {
        // Checks whether the key exists instead of using a marker value, so a stored id of 0 is
        // still returned as present, unlike the repositories above that treat 0 as absent.
        if (!getSharedPreferences().contains(RIDE_ID)) {
            return Optional.empty();
        }
        return Optional.of(getLong(RIDE_ID, 0L));
    }
}
