/*
 * Collects the timeslots answers of a proposal. The constructors fix the methods and booking types
 * once. The answers go into the responses map, and the count of answers is kept through
 * setNumOfTimeslotsResponses. The request phase records which request comes next.
 */
package via.rider.statemachine.payload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import via.rider.frontend.entity.ride.recurring.BookingTypeEnum;
import via.rider.frontend.response.PrescheduledTimeslotsResponse;
import via.rider.repository.PreschedulingTimeslotsRepository;

/**
 * Payload of the state that requests the timeslots: one request per supported timeslots method,
 * whose answers are collected by method until all have arrived. The request phase tells the view
 * model which request to send next.
 */
public class RequestingTimeslotsStatePayload extends PrescheduleStatePayload {

    /**
     * Only setRequestPhase can reach ALL_SENT; the constructors choose between SEND_GET_CITY and
     * SEND_TIMESLOTS.
     */
    public enum RequestPhase {
        SEND_GET_CITY,
        SEND_TIMESLOTS,
        ALL_SENT
    }

    private RequestPhase mRequestPhase = RequestPhase.SEND_TIMESLOTS;
    /**
     * These start empty, so the no-argument constructor and null arguments leave empty lists
     * rather than null.
     */
    private List<String> mSupportedTimeslotsMethods = new ArrayList<>();
    private List<BookingTypeEnum> mBookingTypes = new ArrayList<>();
    /**
     * Keyed by timeslots method; a request made without a method is keyed by null.
     */
    private Map<String, PrescheduledTimeslotsResponse> mTimeslotsResponses = new HashMap<>();
    /**
     * Starts at 0 and changes only through setNumOfTimeslotsResponses.
     */
    private int mNumOfTimeslotsResponses;
    private int mNumOfTimeslotsResponseErrors;

    public RequestingTimeslotsStatePayload() {
    }

    /**
     * Takes the supported methods and booking types currently kept by the timeslots repository.
     *
     * @param payload          proposal data to copy
     * @param requestCityFirst true to fetch the city before the timeslots
     */
    public RequestingTimeslotsStatePayload(ProposalStatePayload payload, boolean requestCityFirst) {
        // Reads the repository singleton once, at construction; the other constructor copies the
        // lists, so later changes to the repository do not reach this payload.
        this(payload,
                PreschedulingTimeslotsRepository.getInstance().getSupportedTimeslotMethods(),
                PreschedulingTimeslotsRepository.getInstance().getBookingTypes(),
                requestCityFirst);
    }

    /**
     * @param payload                   proposal data to copy
     * @param supportedTimeslotsMethods methods to request timeslots for, one request each
     * @param bookingTypes              booking types the timeslots methods answer allowed
     * @param requestCityFirst          true to fetch the city before the timeslots
     */
    public RequestingTimeslotsStatePayload(ProposalStatePayload payload, List<String> supportedTimeslotsMethods,
                                           List<BookingTypeEnum> bookingTypes, boolean requestCityFirst) {
        super(payload);
        mRequestPhase = requestCityFirst ? RequestPhase.SEND_GET_CITY : RequestPhase.SEND_TIMESLOTS;
        // The lists are copied, so the caller's lists are not shared; a null argument keeps the
        // empty default.
        if (supportedTimeslotsMethods != null) {
            mSupportedTimeslotsMethods = new ArrayList<>(supportedTimeslotsMethods);
        }
        if (bookingTypes != null) {
            mBookingTypes = new ArrayList<>(bookingTypes);
        }
    }

    public RequestPhase getRequestPhase() {
        return mRequestPhase;
    }

    public void setRequestPhase(RequestPhase requestPhase) {
        mRequestPhase = requestPhase;
    }

    /**
     * Returns the payload's own list, not a copy, so changes made through it change this payload.
     */
    public List<String> getSupportedTimeslotsMethods() {
        return mSupportedTimeslotsMethods;
    }

    public List<BookingTypeEnum> getBookingTypes() {
        return mBookingTypes;
    }

    /**
     * Returns the live map, so answers are added to it directly; HashMap accepts the null key used
     * for a request made without a method.
     */
    public Map<String, PrescheduledTimeslotsResponse> getTimeslotsResponses() {
        return mTimeslotsResponses;
    }

    /**
     * One request per supported method; with no method a single request is sent without one.
     */
    public int getNumOfTimeslotsRequestsToMake() {
        // For example, three methods give 3 requests and an empty list gives 1, so the result is
        // never 0.
        return Math.max(1, mSupportedTimeslotsMethods.size());
    }

    public int getNumOfTimeslotsResponses() {
        return mNumOfTimeslotsResponses;
    }

    /**
     * Together with getNumOfTimeslotsRequestsToMake, this tells how many answers are still
     * outstanding: 2 of 3 leaves one.
     */
    public void setNumOfTimeslotsResponses(int numOfTimeslotsResponses) {
        mNumOfTimeslotsResponses = numOfTimeslotsResponses;
    }

    public int getNumOfTimeslotsResponseErrors() {
        return mNumOfTimeslotsResponseErrors;
    }
}
