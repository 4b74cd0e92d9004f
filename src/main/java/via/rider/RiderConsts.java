/*
 * Holds compile-time constants used across the app: alphas for showing, hiding and greying out
 * views, distance thresholds for matching addresses, timeout defaults, an intent extra key and
 * sentinel city ids. The class and its nested holders have private constructors, so they are never
 * instantiated and are only read statically.
 */
package via.rider;

/**
 * Constants shared across the app: view alphas, distances, timing defaults and city ids.
 */
public final class RiderConsts {

    private RiderConsts() {
    }

    /** View alphas. */
    public static final float ALPHA_OPAQUE = 1f;
    public static final float ALPHA_TRANSPARENT = 0f;
    /**
     * Boxed Float, unlike the primitive alphas above, for use where a Float object is expected.
     */
    public static final Float ALPHA_VISIBLE = 1f;
    public static final Float ALPHA_HIDDEN = 0f;
    public static final float ALPHA_ENABLED = 1f;
    /**
     * Disabled views are drawn at 40% opacity; DISABLED_ALPHA below has the same value.
     */
    public static final float ALPHA_DISABLED = 0.4f;
    public static final float FULL_ALPHA = 1f;
    public static final float ZERO_ALPHA = 0f;
    public static final float ENABLED_ALPHA = 1f;
    public static final float DISABLED_ALPHA = 0.4f;

    /**
     * A new history address replaces stored ones closer than this.
     */
    public static final Float ADDRESS_PROXIMITY_RADIUS_METERS = 50f;

    /**
     * Two picked places closer than this are the same address.
     */
    public static final Integer SAME_ADDRESS_DISTANCE_METERS = 20;

    /** Defaults of the values Leanplum may change, in seconds unless named otherwise. */
    public static final int DEFAULT_BATTERY_EFFICIENT_MODE_THRESHOLD = 15;
    public static final int DEFAULT_KIOSK_INACTIVITY_TIMEOUT_DURATION = 60;
    public static final int DEFAULT_KIOSK_AFTER_BOOKING_TIMEOUT_DURATION = 30;
    public static final int DEFAULT_KIOSK_COUNTDOWN_DURATION_AFTER_INACTIVITY = 10;
    public static final int DEFAULT_KIOSK_COUNTDOWN_DURATION_AFTER_BOOKING = 10;
    public static final int DEFAULT_DRAWER_AUTO_COLLAPSE_TIME_IN_SEC = 10;
    /**
     * Aliases the default. Both are compile-time constants, so Java inlines them into callers, and
     * changing either one needs those callers recompiled.
     */
    public static final int KIOSK_INACTIVITY_TIMEOUT_DURATION = DEFAULT_KIOSK_INACTIVITY_TIMEOUT_DURATION;
    public static final int KIOSK_INACTIVITY_COUNTDOWN_DURATION_AFTER_INACTIVITY = DEFAULT_KIOSK_COUNTDOWN_DURATION_AFTER_INACTIVITY;

    /** Intent extra carrying the booking success model to the map. */
    public static final String PRESCHEDULE_BOOKING_SUCCESS_MODEL = "via.rider.PRESCHEDULE_BOOKING_SUCCESS_MODEL";

    public static final class CityManager {
        private CityManager() {
        }

        /** The city id before any city is known. */
        public static final long DEFAULT_CITY_ID = 0L;
    }

    public static final class DefaultCityConsts {
        private DefaultCityConsts() {
        }

        /** The id of the default (no real) city. */
        public static final long DEFAULT_ID = 0L;
        /** An id no city has. */
        public static final long INVALID_CITY_ID = -1L;
    }
}
