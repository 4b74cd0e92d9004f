/*
 * Plain set of constants with no fields; callers compare or switch on the values.
 */
package via.rider.eventbus.event;

/**
 * Where the booking flow is: nothing started, choosing pickup and drop-off, or looking at the
 * proposal.
 */
public enum BookingPhase {
    NONE,
    PU_DO,
    PROPOSAL
}
