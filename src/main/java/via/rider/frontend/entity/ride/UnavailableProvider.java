/*
 * Holds one provider that cannot serve a request, read once from JSON through the annotated
 * constructor and then kept unchanged. The supplier says which provider the title and message are
 * shown for.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A ride provider that has no proposal for the request, with the reason shown in its place.
 */
public class UnavailableProvider implements Serializable {

    /**
     * Parsed from ride_supplier by constant name under Jackson's defaults, so the string must
     * match a RideSupplier constant exactly.
     */
    private final RideSupplier mRideSupplier;
    private final String mTitle;
    private final String mMessage;

    @JsonCreator
    public UnavailableProvider(@JsonProperty("ride_supplier") RideSupplier rideSupplier,
                               @JsonProperty("title") String title,
                               @JsonProperty("message") String message) {
        mRideSupplier = rideSupplier;
        mTitle = title;
        mMessage = message;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return mRideSupplier;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }
}
