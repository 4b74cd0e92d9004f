package via.rider.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import via.rider.infra.repository.BaseRepository;

/**
 * The travel reason the rider chose last; it is sent with the next booking.
 */
public class TravelReasonRepository extends BaseRepository {

    private static final String TRAVEL_REASON_PREFS = "via.rider.repository.TRAVEL_REASON_PREFS";
    private static final String LAST_TRAVEL_REASON = "via.rider.repository.LAST_TRAVEL_REASON";

    private static TravelReasonRepository sInstance;

    private TravelReasonRepository(Context context) {
        super(context, TRAVEL_REASON_PREFS);
    }

    public static synchronized TravelReasonRepository getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TravelReasonRepository(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public void save(@Nullable String travelReason) {
        setString(LAST_TRAVEL_REASON, travelReason);
    }

    @Nullable
    public String getLastTravelReason() {
        return getString(LAST_TRAVEL_REASON, null);
    }
}
