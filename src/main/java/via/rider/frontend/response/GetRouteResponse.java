/*
 * Carries a route answer beside the uuid kept by BaseResponse. Jackson fills it through the
 * creator, the getters write the same snake_case keys back, and nothing is derived or checked.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.ride.RoutePoint;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to asking for the route of a ride: the locations of the route's stops and the distance
 * from the drop-off at which the rider is notified (null when not set).
 */
public class GetRouteResponse extends BaseResponse {

    private final List<ViaLatLng> mStopPoints;
    /**
     * Boxed Double, so an absent value stays null instead of becoming 0.0, which would read as a
     * real distance of zero.
     */
    private final Double mNotifyDistance;
    /**
     * Kept apart from the stop points. Both lists are stored as given, so callers share the
     * instances Jackson built.
     */
    private final List<RoutePoint> mRoutePoints;

    @JsonCreator
    public GetRouteResponse(@JsonProperty("uuid") String uuid,
                            @JsonProperty("stop_points") List<ViaLatLng> stopPoints,
                            @JsonProperty("notify_distance") Double notifyDistance,
                            @JsonProperty("route_points") List<RoutePoint> routePoints) {
        super(uuid);
        mStopPoints = stopPoints;
        mNotifyDistance = notifyDistance;
        mRoutePoints = routePoints;
    }

    @JsonProperty("stop_points")
    public List<ViaLatLng> getStopPoints() {
        return mStopPoints;
    }

    @JsonProperty("notify_distance")
    public Double getNotifyDistance() {
        return mNotifyDistance;
    }

    @JsonProperty("route_points")
    public List<RoutePoint> getRoutePoints() {
        return mRoutePoints;
    }
}
