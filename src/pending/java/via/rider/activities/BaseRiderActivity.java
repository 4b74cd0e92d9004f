package via.rider.activities;

import via.rider.frontend.entity.location.ViaLatLng;

/**
 * The type the rest of the app knows its screens by: every rider screen is one, so the injected
 * repositories and helpers of {@link ViaRiderActivity} are reachable through it.
 */
public abstract class BaseRiderActivity extends ViaRiderActivity {

    /**
     * The rider's current location, or the city's when no fix is known yet.
     */
    public static ViaLatLng getCurrentLocation() {
        return getCurrentLocation2();
    }
}
