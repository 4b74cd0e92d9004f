/*
 * Holds the fields of a place lookup. Session token, place id and key are marked non-null, the
 * focus point is optional, and the base body's client details are fixed to null. It carries no
 * JSON annotations of its own, so a default ObjectMapper names its properties after the getters.
 */
package via.rider.frontend.request.body;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.location.ViaLatLng;

/**
 * Place Autocomplete Request.
 */
public class PlaceAutocompleteRequest extends ClientDetailsRequestBody {

    private String mSessionToken;
    private String mPlaceId;
    private String mKey;
    private ViaLatLng mFocusPoint;

    /**
     * Constructor.
     *
     * @param sessionToken              session token.
     * @param placeId                   place id.
     * @param key                       key.
     * @param focusPoint                focus point ({@link ViaLatLng}).
     */
    public PlaceAutocompleteRequest(@NonNull String sessionToken,
                                    @NonNull String placeId,
                                    @NonNull String key,
                                    ViaLatLng focusPoint) {
        // Passing null means the base body's NON_NULL rule drops the client_details key from the
        // JSON.
        super(null);
        mSessionToken = sessionToken;
        mPlaceId = placeId;
        mKey = key;
        mFocusPoint = focusPoint;
    }

    public ViaLatLng getFocusPoint() {
        return mFocusPoint;
    }

    public String getKey() {
        return mKey;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public String getSessionToken() {
        return mSessionToken;
    }
}
