/*
 * Holds one set of map polygons, each polygon a list of LatLng points, together with the location
 * entities and the ShownArea value it belongs to. equals and hashCode both use all three fields,
 * so two instances built from equal lists and the same ShownArea are equal and hash alike.
 */
package via.rider.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Objects;

import via.rider.controllers.googlemap.ServicePolygonController;
import via.rider.frontend.entity.location.LocationEntity;

/**
 * Structure that holds the polygons that should be presented on the Map.
 */
public class ShownAreaPolygons {

    List<List<LatLng>> polygons;
    private final List<LocationEntity> locations;
    ServicePolygonController.ShownArea shownArea;

    public ShownAreaPolygons(List<List<LatLng>> polygons, List<LocationEntity> locations, ServicePolygonController.ShownArea shownArea) {
        this.polygons = polygons;
        this.locations = locations;
        this.shownArea = shownArea;
    }

    public List<List<LatLng>> getPolygons() {
        return polygons;
    }

    public List<LocationEntity> getLocations() {
        return locations;
    }

    public ServicePolygonController.ShownArea getShownArea() {
        return shownArea;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShownAreaPolygons that = (ShownAreaPolygons) o;
        // The lists are compared with Objects.equals, which counts two nulls as equal and
        // otherwise uses List element-wise equality; shownArea is compared by identity.
        return Objects.equals(this.polygons, that.polygons) && this.shownArea == that.shownArea && Objects.equals(this.locations, that.locations);
    }

    @Override
    public int hashCode() {
        return Objects.hash(polygons, shownArea, locations);
    }
}
