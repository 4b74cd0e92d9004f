/*
 * Body asking for a route by its identifier. The constructor passes identity, city and client
 * details to the base body and stores the identifier, which is sent as route_identifier.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Route Request.
 */
public class RouteRequest extends BaseRequestBody {

    private final String mRouteIdentifier;

    /**
     * Constructor.
     * @param whosAsking       {@link WhoAmI}.
     * @param clientDetails       {@link ClientInfo}.
     * @param cityId           city id.
     * @param polylineKey      route identifier.
     */
    @JsonCreator
    public RouteRequest(@JsonProperty(value = "whos_asking") WhoAmI whosAsking,
                        @JsonProperty(value = "city_id") Long cityId,
                        @JsonProperty(value = "route_identifier") String polylineKey,
                        @JsonProperty(value = "client_details") ClientInfo clientDetails) {
        super(whosAsking, cityId, clientDetails);
        // The argument is named polylineKey, but it is stored and sent unchanged as the route
        // identifier.
        mRouteIdentifier = polylineKey;
    }

    @JsonProperty("route_identifier")
    public String getRouteIdentifier() {
        return mRouteIdentifier;
    }
}
