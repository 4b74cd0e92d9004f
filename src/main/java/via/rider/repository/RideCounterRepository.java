/*
 * Stores the last balance and a shown flag in its own preferences storage; only setters are
 * declared here.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * The ride-credit balance last seen and whether the "balance goes to zero" notice was shown.
 */
public class RideCounterRepository extends BaseRepository {

    private static final String RIDE_COUNTER_PREFS = "via.rider.repository.RIDE_COUNTER_PREFS";
    private static final String LAST_BALANCE_VALUE = "via.rider.repository.LAST_BALANCE_VALUE";
    private static final String BALANCE_GOES_TO_ZERO_SHOWN = "via.rider.repository.BALANCE_GOES_TO_ZERO_SHOWN";

    public RideCounterRepository(Context context) {
        super(context, RIDE_COUNTER_PREFS);
    }

    public void setLastBalanceValue(Number balance) {
        // The balance is stored as its string form, so any Number subtype fits: 2.5 becomes "2.5"
        // and 3 becomes "3". A null balance passes null to setString.
        setString(LAST_BALANCE_VALUE, balance == null ? null : String.valueOf(balance));
    }

    public void setBalanceGoesToZeroShown(boolean shown) {
        setBoolean(BALANCE_GOES_TO_ZERO_SHOWN, shown);
    }
}
