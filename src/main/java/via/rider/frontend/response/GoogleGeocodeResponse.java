/*
 * Holds a geocoding answer that Jackson reads from status and results, and turns it into one
 * AddressEntity for a given point. The ViaLatLng overload converts the point with
 * getGoogleStyleLatLng and defers to the LatLng overload. That overload asks GeocodedAddressFinder
 * for the best result and builds the entity from that result's formatted address and geometry.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import via.rider.frontend.entity.google.GeocodeResult;
import via.rider.frontend.entity.google.Status;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.infra.frontend.response.BaseResponse;
import via.rider.model.AddressEntity;
import via.rider.util.address.finder.GeocodedAddressFinder;

/**
 * A geocoding answer in the Google Geocoding API's shape, as relayed by the maps proxy: its status
 * and the addresses found.
 */
public class GoogleGeocodeResponse extends BaseResponse {

    private final Status mStatus;
    private final List<GeocodeResult> mGeocodedAddressList;

    @JsonCreator
    public GoogleGeocodeResponse(@JsonProperty("uuid") String uuid,
                                 @JsonProperty("status") Status status,
                                 @JsonProperty("results") List<GeocodeResult> geocodedAddressList) {
        super(uuid);
        mStatus = status;
        mGeocodedAddressList = geocodedAddressList;
    }

    @JsonProperty("status")
    public Status getStatus() {
        return mStatus;
    }

    @JsonProperty("results")
    public List<GeocodeResult> getGeocodedAddressList() {
        return mGeocodedAddressList;
    }

    /**
     * The address to show for a point: the best of the results for it (see
     * {@link GeocodedAddressFinder#findBestAddress}), or null when none qualifies.
     */
    @JsonIgnore
    public AddressEntity getAddressEntity(ViaLatLng location) {
        // A null point returns null at once, before any conversion is attempted.
        return location == null ? null : getAddressEntity(location.getGoogleStyleLatLng());
    }

    /**
     * The address to show for a point, or null when no result qualifies.
     */
    @JsonIgnore
    public AddressEntity getAddressEntity(LatLng location) {
        // Guards run before the finder is called: no point, a missing results key or an empty list
        // each give null.
        if (location == null || mGeocodedAddressList == null || mGeocodedAddressList.isEmpty()) {
            return null;
        }
        GeocodeResult best = GeocodedAddressFinder.findBestAddress(mGeocodedAddressList, location);
        if (best == null || best.getFormattedAddress() == null) {
            return null;
        }
        String fullAddress = best.getFormattedAddress();
        // The short name is the text before the first comma, trimmed, so "12 Main St, Springfield,
        // USA" gives "12 Main St". With no comma indexOf returns -1, and with a leading comma it
        // returns 0. Both fail comma > 0, so the whole address is used.
        int comma = fullAddress.indexOf(',');
        String shortName = comma > 0 ? fullAddress.substring(0, comma).trim() : fullAddress;
        // The short name fills the first two constructor arguments and the untrimmed full text
        // fills the last two.
        AddressEntity addressEntity = new AddressEntity(shortName, shortName, fullAddress, fullAddress);
        // The chosen result's geometry is passed on, so the entity carries that result's position
        // data along with its text.
        addressEntity.setGeometry(best.getGeometry());
        return addressEntity;
    }
}
