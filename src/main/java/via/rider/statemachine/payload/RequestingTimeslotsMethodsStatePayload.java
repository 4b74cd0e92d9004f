/*
 * Preschedule payload whose request phase is chosen by the constructor and can change afterwards
 * only through setRequestPhase.
 */
package via.rider.statemachine.payload;

import via.rider.model.BookingFlowStepsLoaderMode;

/**
 * Payload of the state that asks which timeslots methods the trip supports. The request phase
 * tells the view model which request to send next: the city first, when needed, then the timeslots
 * methods.
 */
public class RequestingTimeslotsMethodsStatePayload extends PrescheduleStatePayload {

    public enum RequestPhase {
        SEND_GET_CITY,
        SEND_TIMESLOTS_METHODS
    }

    /**
     * Default used by the no-argument constructor, so a payload built that way skips the city
     * request.
     */
    private RequestPhase mRequestPhase = RequestPhase.SEND_TIMESLOTS_METHODS;

    public RequestingTimeslotsMethodsStatePayload() {
    }

    /**
     * @param payload           proposal data to copy
     * @param requestCityFirst  true to fetch the city before the timeslots methods
     * @param loaderMode        loader shown while the booking flow steps are prepared
     */
    public RequestingTimeslotsMethodsStatePayload(ProposalStatePayload payload, boolean requestCityFirst,
                                                  BookingFlowStepsLoaderMode loaderMode) {
        super(payload);
        // For example, requestCityFirst true gives SEND_GET_CITY and false gives
        // SEND_TIMESLOTS_METHODS.
        mRequestPhase = requestCityFirst ? RequestPhase.SEND_GET_CITY : RequestPhase.SEND_TIMESLOTS_METHODS;
        // Set after the copy, so the given loader mode is the one this payload holds.
        setBookingFlowStepsLoaderMode(loaderMode);
    }

    public RequestPhase getRequestPhase() {
        return mRequestPhase;
    }

    public void setRequestPhase(RequestPhase requestPhase) {
        mRequestPhase = requestPhase;
    }
}
