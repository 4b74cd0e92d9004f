/*
 * Each step carries a string resource, read through getTitleId. LOADER uses the same title as
 * SCHEDULE, so both show the same header title.
 */
package via.rider.components.tracking;

import androidx.annotation.StringRes;

import ridewithvia.RMVOnDemand.R;

/**
 * The steps of the booking flow, each with the title shown in the flow's header.
 */
public enum BookingFlowTrackingStep {
    DETAILS(R.string.booking_flow_step_details),
    EXTRA_PASSENGERS(R.string.booking_flow_step_passengers),
    SCHEDULE(R.string.booking_flow_step_schedule),
    LOADER(R.string.booking_flow_step_schedule),
    PROPOSALS(R.string.booking_flow_step_proposals);

    @StringRes
    private final int titleId;

    BookingFlowTrackingStep(@StringRes int titleId) {
        this.titleId = titleId;
    }

    @StringRes
    public int getTitleId() {
        return titleId;
    }
}
