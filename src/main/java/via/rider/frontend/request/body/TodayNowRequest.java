/*
 * Body for a today-now query between two points. The constructor stores origin and destination
 * next to the base identity, city and client details, and tags the request with the TODAY_NOW
 * feature. Origin is dropped from the JSON when null, while destination has no such rule.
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
 * Today Now Request.
 */
public class TodayNowRequest extends BaseRequestBody {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "origin_geopoint")
    private ViaLatLng mOrigin;

    /**
     * No NON_NULL rule applies here, so the destination_geopoint key is written even when the
     * value is null.
     */
    @JsonProperty(value = "destination_geopoint")
    private ViaLatLng mDestination;

    /**
     * Constructor.
     * @param whosAsking    {@link WhoAmI}.
     * @param origin        origin point.
     * @param destination   destination point.
     * @param clientDetails     {@link ClientInfo}.
     * @param cityId        city id.
     */
    @JsonCreator
    public TodayNowRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "city_id") Long cityId,
            @JsonProperty(value = "client_details") ClientInfo clientDetails,
            @JsonProperty(value = "origin_geopoint") ViaLatLng origin,
            @JsonProperty(value = "destination_geopoint") ViaLatLng destination) {

        super(whosAsking, cityId, clientDetails);
        this.mOrigin = origin;
        this.mDestination = destination;
        // Hands a one-item, immutable list to the inherited feature setter, so that list cannot be
        // extended afterwards.
        setSupportedFeatures(Collections.singletonList("TODAY_NOW"));
    }

    //region Getters
    @JsonProperty("destination_geopoint")
    public ViaLatLng getDestination() {
        return mDestination;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("origin_geopoint")
    public ViaLatLng getOrigin() {
        return mOrigin;
    }
    //endregion Getters
}
