/*
 * Repeat kinds, each carrying the server code that getValue returns.
 */
package via.rider.frontend.entity.ride.recurring;

/**
 * How a booking repeats: one time (OT), daily (D), weekly on chosen days (W) or custom daily (CD).
 */
public enum RecurringType {
    OT("OT"),
    D("D"),
    W("W"),
    CD("CD");

    private final String mValue;

    RecurringType(String value) {
        // Each code equals its constant's name, so name() and getValue() give the same string.
        mValue = value;
    }

    /**
     * The code of the type as the server writes it.
     */
    public String getValue() {
        return mValue;
    }
}
