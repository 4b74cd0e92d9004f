package via.rider.frontend.entity.ride.recurring;

/**
 * How a booking repeats: one time (OT), daily (D), weekly on chosen days (W) or custom daily (CD).
 */
public enum RecurringType {
    OT,
    D,
    W,
    CD
}
