/*
 * Defines what the map side reads from a state: marker positions keyed by MarkerType, map paddings
 * keyed by DimensionType, and two geodesic line actions. Mutators return Object so that
 * ProposalState can return its own Payload type.
 */
package via.rider.statemachine.states.interfaces;

import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

import via.rider.components.components.CustomMapView;
import via.rider.model.MarkerType;
import via.smvvm.dimensions.DimensionType;

/**
 * A state whose payload holds the trip markers and map paddings. The mutators return the changed
 * payload so calls can be chained; implementing states narrow the return type to their payload.
 */
public interface MarkersStateInterface {

    Object removeMarker(MarkerType type);

    Object setMarker(MarkerType type, LatLng latLng);

    LatLng getMarker(MarkerType type);

    Map<MarkerType, LatLng> getMarkers();

    Object clearMarkers();

    /**
     * The return type is a primitive int, so an implementation has to return a number or throw,
     * even for a DimensionType with no padding set.
     */
    int getMapPadding(DimensionType dimensionType);

    Object setMapPadding(DimensionType dimensionType, Integer paddingPixels);

    /**
     * Applies a whole map of paddings in one call instead of one setMapPadding call per
     * DimensionType.
     */
    Object setMapPaddings(Map<DimensionType, Integer> dimensionPaddings);

    /**
     * The geodesic line between origin and pick-up is hidden unless a state shows it.
     */
    default CustomMapView.GeodesicLineAction getOriginPickupGeodesicLineAction() {
        return CustomMapView.GeodesicLineAction.HIDE;
    }

    /**
     * The geodesic line between origin and destination is hidden unless a state shows it.
     */
    default CustomMapView.GeodesicLineAction getOriginDestinationGeodesicLineAction() {
        return CustomMapView.GeodesicLineAction.HIDE;
    }
}
