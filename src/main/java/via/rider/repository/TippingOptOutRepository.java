package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * The rides for which the rider chose not to tip; dropped on logout.
 */
public class TippingOptOutRepository extends BaseRepository {

    private static final String TIPPING_OPT_OUT_PREFS = "via.rider.repository.TIPPING_OPT_OUT_PREFS";

    public TippingOptOutRepository(Context context) {
        super(context, TIPPING_OPT_OUT_PREFS);
    }
}
