/*
 * Asks for the support actions of one trip. A language string, a ride id and a count of past trips
 * are set once in the annotated constructor, beside the base rider, city and client values, and
 * written through the annotated getters. None of the three has a NON_NULL rule.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Body of the fetch of the support actions offered for a trip.
 */
public class TripSupportActionsBody extends BaseRequestBody {

    @JsonProperty("language")
    private final String mLanguage;

    /**
     * This long and the int below are primitives, so both are always written, and a missing key in
     * incoming JSON reads as 0, which cannot be told apart from a real 0.
     */
    @JsonProperty("ride_id")
    private final long mRideId;

    @JsonProperty("past_trips_amount")
    private final int mPastTripsAmount;

    @JsonCreator
    public TripSupportActionsBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                  @JsonProperty("client_details") final ClientInfo clientInfo,
                                  @JsonProperty("city_id") final Long cityId,
                                  @JsonProperty("language") final String language,
                                  @JsonProperty("ride_id") final long rideId,
                                  @JsonProperty("past_trips_amount") final int pastTripsAmount) {
        super(whoAmI, cityId, clientInfo);
        mLanguage = language;
        mRideId = rideId;
        mPastTripsAmount = pastTripsAmount;
    }

    @JsonProperty("language")
    public String getLanguage() {
        return mLanguage;
    }

    @JsonProperty("ride_id")
    public long getRideId() {
        return mRideId;
    }

    @JsonProperty("past_trips_amount")
    public int getPastTripsAmount() {
        return mPastTripsAmount;
    }
}
