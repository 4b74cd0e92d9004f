/*
 * Immutable geocoding result. Jackson reads it through the annotated constructor and writes it
 * from the getters under the same keys, and the address and geometry are stored as given.
 */
package via.rider.frontend.entity.google;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * One result of a geocoding lookup: its address text, position and the place types it has (for
 * example "street_address" or "route").
 */
public class GeocodeResult implements Serializable {

    private final String mFormattedAddress;
    private final Geometry mGeometry;
    private final List<String> mTypes;

    @JsonCreator
    public GeocodeResult(@JsonProperty("formatted_address") String formattedAddress,
                         @JsonProperty("geometry") Geometry geometry,
                         @JsonProperty("types") List<String> types) {
        mFormattedAddress = formattedAddress;
        mGeometry = geometry;
        // Ensures getTypes never returns null: a missing "types" becomes an immutable empty list.
        // A supplied list is kept by reference, not copied.
        mTypes = types != null ? types : Collections.emptyList();
    }

    @JsonProperty("formatted_address")
    public String getFormattedAddress() {
        return mFormattedAddress;
    }

    @JsonProperty("geometry")
    public Geometry getGeometry() {
        return mGeometry;
    }

    @JsonProperty("types")
    public List<String> getTypes() {
        return mTypes;
    }
}
