/*
 * A Jackson-bound list of addresses found at a point. Each Address holds the raw text,
 * coordinates, types and precision string. AddressOfLocationMapper later turns these into
 * Google-shaped geocode results, parsing the precision string there rather than here.
 */
package via.rider.frontend.response.geocode.address_of_location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * The addresses the geocoding service finds at a point, nearest and most precise first.
 */
public class AddressOfLocationResponse extends BaseResponse {

    /**
     * Null when the reply has no "addresses" key; the mapper reads null as no results.
     */
    private final List<Address> mAddresses;

    @JsonCreator
    public AddressOfLocationResponse(@JsonProperty("uuid") String uuid,
                                     @JsonProperty("addresses") List<Address> addresses) {
        super(uuid);
        mAddresses = addresses;
    }

    @JsonProperty("addresses")
    public List<Address> getAddresses() {
        return mAddresses;
    }

    /**
     * One address: its text, position, the place types it has (for example "street_address") and
     * how precise the position is ("ROOFTOP" ... "APPROXIMATE").
     */
    public static class Address implements Serializable {

        private final String mFormattedAddress;
        /**
         * Latitude and longitude are primitive doubles, so with Jackson's default settings a
         * missing key reads as 0.0 and not as null.
         */
        private final double mLat;
        private final double mLng;
        /**
         * Place types such as "street_address"; the mapper copies them unchanged into
         * GeocodeResult.
         */
        private final List<String> mTypes;
        /**
         * Kept as raw text; AddressOfLocationMapper matches it against Geometry.GoogleLocationType
         * ignoring case and uses APPROXIMATE when it is null or unknown.
         */
        private final String mLocationType;

        @JsonCreator
        public Address(@JsonProperty("formatted_address") String formattedAddress,
                       @JsonProperty("lat") double lat,
                       @JsonProperty("lng") double lng,
                       @JsonProperty("types") List<String> types,
                       @JsonProperty("location_type") String locationType) {
            mFormattedAddress = formattedAddress;
            mLat = lat;
            mLng = lng;
            mTypes = types;
            mLocationType = locationType;
        }

        @JsonProperty("formatted_address")
        public String getFormattedAddress() {
            return mFormattedAddress;
        }

        @JsonProperty("lat")
        public double getLat() {
            return mLat;
        }

        @JsonProperty("lng")
        public double getLng() {
            return mLng;
        }

        @JsonProperty("types")
        public List<String> getTypes() {
            return mTypes;
        }

        @JsonProperty("location_type")
        public String getLocationType() {
            return mLocationType;
        }
    }
}
