package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Ride Explanation Request.
 */
public class RideExplanationRequest extends BaseRequestBody {

    /**
     * Ride ID.
     */
    private final Long rideId;

    /**
     * Explanation.
     */
    private final String explanation;

    /**
     * Constructor. Call super constructor to set WhoAmI.
     * @param whosAsking        see {@link WhoAmI}.
     * @param rideId            ride id.
     * @param explanation       explanation's text.
     * @param clientDetails        {@link ClientInfo}.
     * @param cityId            city id.
     */
    @JsonCreator
    public RideExplanationRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "ride_id") Long rideId,
            @JsonProperty(value = "explanation") String explanation,
            @JsonProperty(value = "client_details") ClientInfo clientDetails,
            @JsonProperty(value = "city_id") Long cityId) {

        // Ride id and explanation are the only fields this class adds to the base body.
        super(whosAsking, cityId, clientDetails);
        this.rideId = rideId;
        this.explanation = explanation;
    }

    /**
     * The text is passed through as given; null or empty text is not checked here.
     */
    @JsonProperty("explanation")
    public String getExplanation() {
        return explanation;
    }

    /**
     * The ride id is sent boxed, so a null id is serialized rather than rejected.
     */
    @JsonProperty("ride_id")
    public Long getRideId() {
        return rideId;
    }
}
