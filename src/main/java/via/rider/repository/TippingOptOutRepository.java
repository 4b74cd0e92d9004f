package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * The rides for which the rider chose not to tip; dropped on logout.
 */
public class TippingOptOutRepository extends BaseRepository {

    private static final String TIPPING_OPT_OUT_PREFS = "via.rider.repository.TIPPING_OPT_OUT_PREFS";

    private static final String KEY_TIPPING_OPTED_OUT = "tipping_opted_out";

    public TippingOptOutRepository(Context context) {
        super(context, TIPPING_OPT_OUT_PREFS);
    }

    /**
     * True once the rider chose never to be offered tipping.
     */
    public boolean isTippingOptedOut() {
        return getBoolean(KEY_TIPPING_OPTED_OUT, false);
    }

    public void setTippingOptOut(boolean optedOut) {
        setBoolean(KEY_TIPPING_OPTED_OUT, optedOut);
    }
}
