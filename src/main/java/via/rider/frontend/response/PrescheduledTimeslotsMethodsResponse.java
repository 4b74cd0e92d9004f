/*
 * Holds the server's lists of timeslot methods and booking types. Jackson reads them through the
 * annotated constructor and writes them back under the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.ride.recurring.BookingTypeEnum;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * How rides can be timed and booked between two points: the timeslot methods (for example
 * "departure" or "arrival") and the booking types.
 */
public class PrescheduledTimeslotsMethodsResponse extends BaseResponse {

    /**
     * Methods arrive as plain strings, so any value the server sends is kept as is. Booking types,
     * by contrast, are converted by Jackson into BookingTypeEnum values.
     */
    private final List<String> mSupportedTimeslotsMethods;
    private final List<BookingTypeEnum> mBookingTypes;

    @JsonCreator
    public PrescheduledTimeslotsMethodsResponse(@JsonProperty("uuid") String uuid,
                                                @JsonProperty("supported_timeslots_methods") List<String> supportedTimeslotsMethods,
                                                @JsonProperty("booking_types") List<BookingTypeEnum> bookingTypes) {
        // Both lists are stored as given, are null when their keys are absent and are returned
        // without copying.
        super(uuid);
        mSupportedTimeslotsMethods = supportedTimeslotsMethods;
        mBookingTypes = bookingTypes;
    }

    @JsonProperty("supported_timeslots_methods")
    public List<String> getSupportedTimeslotsMethods() {
        return mSupportedTimeslotsMethods;
    }

    @JsonProperty("booking_types")
    public List<BookingTypeEnum> getBookingTypes() {
        return mBookingTypes;
    }
}
