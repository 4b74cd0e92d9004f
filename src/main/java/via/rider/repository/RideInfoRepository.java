package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * Information about the ride being searched for or taken.
 */
public class RideInfoRepository extends BaseRepository {

    private static final String RIDE_INFO_PREFS = "via.rider.repository.RIDE_INFO_PREFS";

    public RideInfoRepository(Context context) {
        super(context, RIDE_INFO_PREFS);
    }
}
