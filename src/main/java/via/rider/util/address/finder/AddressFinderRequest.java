/*
 * Value object for one address lookup: the coordinate, an optional address type and the wall-clock
 * time it was made, which every constructor stamps.
 */
package via.rider.util.address.finder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.model.AddressType;

/**
 * A request for the address at a place, for a pickup, dropoff or favorite; stamped with the time
 * it was made so late answers can be told apart.
 */
public class AddressFinderRequest {

    @NonNull
    private final LatLng mLocation;
    @Nullable
    private final AddressType mAddressType;
    private final long mRequestTime;

    public AddressFinderRequest(@NonNull LatLng location, @Nullable AddressType addressType) {
        mLocation = location;
        mAddressType = addressType;
        // Wall-clock time in milliseconds, so two requests made in the same millisecond share a
        // stamp.
        mRequestTime = System.currentTimeMillis();
    }

    public AddressFinderRequest(@NonNull ViaLatLng location, @Nullable AddressType addressType) {
        // Converts the coordinate type and goes through the main constructor, so this request is
        // stamped too.
        this(location.getGoogleStyleLatLng(), addressType);
    }

    @NonNull
    public LatLng getLocation() {
        return mLocation;
    }

    /**
     * The place as the geocoding query, "lat,lng".
     */
    @NonNull
    public String getQuery() {
        // Locale.US keeps the decimal point a dot on any device; %f gives six decimals, so 40.7
        // and -74.0 become "40.700000,-74.000000".
        return String.format(Locale.US, "%f,%f", mLocation.latitude, mLocation.longitude);
    }

    @Nullable
    public AddressType getAddressType() {
        return mAddressType;
    }

    public long getRequestTime() {
        return mRequestTime;
    }
}
