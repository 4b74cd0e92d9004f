/*
 * NONE means no placeholder; each of the others names a skeleton or spinner style.
 */
package via.rider.model;

/**
 * The loading placeholder shown while a booking step loads.
 */
public enum BookingFlowStepsLoaderMode {
    NONE,
    LOADER_SKELETON,
    DETAILS_SKELETON,
    EXTRA_PASSENGERS_SKELETON,
    SCHEDULE_SKELETON,
    PROPOSAL_SPINNER
}
