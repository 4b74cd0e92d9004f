/*
 * Immutable holder of one address lookup's inputs, set once in the constructor and read back
 * through getters.
 */
package via.rider.util.address;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import via.rider.model.AddressEntity;
import via.rider.model.AddressType;

/**
 * What to resolve an address for: a place, the address type, whether the place was picked as a
 * service area polygon (its current text is kept then) and who gets the address.
 */
public class AddressParams {

    /**
     * Gets the resolved address.
     */
    public interface Callback {
        /**
         * Receives the resolved entity, annotated non-null.
         */
        void onAddressResolved(@NonNull AddressEntity address);
    }

    @NonNull
    private final LatLng mLatLng;
    @NonNull
    private final AddressType mAddressType;
    private final boolean mPolygonSelection;
    @Nullable
    private final Callback mCallback;

    /**
     * Only the callback may be null; the place and the type are annotated non-null and stored as
     * given.
     */
    public AddressParams(@NonNull LatLng latLng, @NonNull AddressType addressType, boolean polygonSelection,
                         @Nullable Callback callback) {
        mLatLng = latLng;
        mAddressType = addressType;
        mPolygonSelection = polygonSelection;
        mCallback = callback;
    }

    @NonNull
    public LatLng getLatLng() {
        return mLatLng;
    }

    @NonNull
    public AddressType getAddressType() {
        return mAddressType;
    }

    /**
     * Reports the polygon flag set at construction; nothing in the class changes it.
     */
    public boolean isPolygonSelection() {
        return mPolygonSelection;
    }

    @Nullable
    public Callback getCallback() {
        return mCallback;
    }
}
