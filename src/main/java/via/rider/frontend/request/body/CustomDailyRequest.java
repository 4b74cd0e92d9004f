/*
 * Request body for a custom daily query between two points. The constructor stores origin,
 * destination and an optional timeslot method next to the base identity, city and client details.
 * It also tags the request with the CUSTOM_DAILY feature. Origin and timeslot method are left out
 * of the JSON when null; destination has no such rule.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ViaLatLng;

/**
 * Custom Daily Request
 */
public class CustomDailyRequest extends BaseRequestBody {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("origin_geopoint")
    private ViaLatLng mOrigin;

    /**
     * Unlike origin, this carries no NON_NULL rule, so the destination_geopoint key is written
     * even when the value is null.
     */
    @JsonProperty("destination_geopoint")
    private ViaLatLng mDestination;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("timeslot_method")
    private String mTimeslotMethod;

    /**
     * Constructor
     * @param whosAsking          see {@link WhoAmI}
     * @param origin              origin point
     * @param destination         destination point
     * @param cityId              city id
     */
    @JsonCreator
    public CustomDailyRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "city_id") Long cityId,
            @JsonProperty(value = "client_details") ClientInfo clientDetails,
            @JsonProperty(value = "origin_geopoint") ViaLatLng origin,
            @JsonProperty(value = "destination_geopoint") ViaLatLng destination,
            @JsonProperty(value = "timeslot_method") String timeslotMethod) {

        super(whosAsking, cityId, clientDetails);
        this.mOrigin = origin;
        this.mDestination = destination;
        this.mTimeslotMethod = timeslotMethod;
        // Passes a one-item list naming CUSTOM_DAILY to the inherited feature setter. The list
        // comes from Collections.singletonList, so it is immutable and cannot be added to later.
        setSupportedFeatures(Collections.singletonList("CUSTOM_DAILY"));
    }

    @JsonProperty("destination_geopoint")
    public ViaLatLng getDestination() {
        return mDestination;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("origin_geopoint")
    public ViaLatLng getOrigin() {
        return mOrigin;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("timeslot_method")
    public String getTimeslotMethod() {
        return mTimeslotMethod;
    }
}
