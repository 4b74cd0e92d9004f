/*
 * Keeps the state of a ride-credit purchase in preferences behind a lazily created singleton.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * State of a ride-credit purchase, kept while the purchase runs.
 */
public class RideCreditRepository extends BaseRepository {

    private static final String RIDE_CREDIT_PREFS = "via.rider.repository.RIDE_CREDIT_PREFS";
    private static final String PURCHASE_IN_PROCESS = "via.rider.repository.PURCHASE_IN_PROCESS";

    private static RideCreditRepository sInstance;

    private RideCreditRepository(Context context) {
        super(context, RIDE_CREDIT_PREFS);
    }

    public static synchronized RideCreditRepository getInstance(Context context) {
        if (sInstance == null) {
            // The context from the first call is kept for the singleton's lifetime; later calls
            // ignore their argument.
            sInstance = new RideCreditRepository(context);
        }
        return sInstance;
    }

    public boolean isPurchaseInProcess() {
        // Returns false when the flag is not stored.
        return getBoolean(PURCHASE_IN_PROCESS, false);
    }

    /**
     * Forgets all purchase state.
     */
    public void clear() {
        drop();
    }
}
