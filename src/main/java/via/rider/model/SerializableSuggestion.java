/*
 * Wraps every suggestion row in one serializable type, normalising each source into a
 * SerializableFavorite so the list reads coordinates and texts the same way. Each constructor
 * fixes the row type for its source; only the address-plus-type constructor lets the caller choose
 * it. getLatLng prefers the favorite's coordinates and falls back to the POI model's. The
 * JsonCreator constructor rebuilds a row from its four properties with no normalising.
 */
package via.rider.model;

import android.location.Address;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.features.poi.model.POISearchModel;
import via.rider.frontend.entity.location.ViaLatLng;

/**
 * A row of the address suggestions list: a header, or a place to pick (a recent address, a
 * favorite, a geocoder or search result, a point of interest). The place's coordinates and texts
 * are carried as a {@link SerializableFavorite} whatever its kind; the row type tells the kind.
 */
public class SerializableSuggestion implements Serializable {

    @NonNull
    private SuggestionType mSuggestionType;
    /**
     * Null for headers and for geocoder or POI results without coordinates.
     */
    @Nullable
    private SerializableFavorite mSerializableFavorite;
    @Nullable
    private POISearchModel mPoiModel;
    @Nullable
    private String mPlaceId;
    /**
     * Not a constructor argument; it starts false and changes only through its setter.
     */
    private boolean mAddedToFavorite;

    /**
     * A section header (or the paging loader row), with no place.
     */
    public SerializableSuggestion(@NonNull SuggestionType suggestionType) {
        mSuggestionType = suggestionType;
    }

    /**
     * A recent address.
     */
    public SerializableSuggestion(@NonNull SerializableAddress address) {
        // Overloads pick by static type, so a SerializableFavorite held as SerializableAddress
        // lands here with the address row type, not the favorite type.
        this(address, SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT);
    }

    public SerializableSuggestion(@NonNull SerializableAddress address, @NonNull SuggestionType suggestionType) {
        mSuggestionType = suggestionType;
        // A favorite is kept as the same object, so later changes to it show in this row; any
        // other address is copied into a new TYPE_NONE favorite.
        mSerializableFavorite = address instanceof SerializableFavorite
                ? (SerializableFavorite) address
                : new SerializableFavorite(address);
    }

    /**
     * One of the rider's favorites.
     */
    public SerializableSuggestion(@NonNull SerializableFavorite favorite) {
        mSuggestionType = SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT;
        mSerializableFavorite = favorite;
    }

    /**
     * A geocoder or place search result; the place id identifies it for the place details lookup.
     * An address without coordinates gives a suggestion without a place.
     */
    public SerializableSuggestion(@NonNull Address address, @Nullable String placeId) {
        mSuggestionType = SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT;
        mPlaceId = placeId;
        if (address.hasLatitude() && address.hasLongitude()) {
            // getMaxAddressLineIndex is -1 when the address has no lines, so getAddressLine(0) is
            // only called when a line exists.
            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            String name = address.getFeatureName() != null ? address.getFeatureName() : line;
            mSerializableFavorite = new SerializableFavorite(address.getLatitude(), address.getLongitude(),
                    line != null ? line : name, SerializableFavorite.TYPE_NONE, name, line);
        }
    }

    /**
     * A point of interest found by the search.
     */
    public SerializableSuggestion(@NonNull POISearchModel poi) {
        mSuggestionType = SuggestionType.SUGGESTION_TYPE_POI_ELEMENT;
        mPoiModel = poi;
        ViaLatLng latLng = poi.getLatLng();
        // A POI without coordinates keeps its model but gets no favorite; its name fills both desc
        // and name.
        if (latLng != null) {
            mSerializableFavorite = new SerializableFavorite(latLng.getLat(), latLng.getLng(), poi.getName(),
                    SerializableFavorite.TYPE_POI, poi.getName());
        }
    }

    /**
     * A suggestion read back from its properties (a copy of a state holding it).
     */
    @JsonCreator
    SerializableSuggestion(@JsonProperty("suggestionType") @NonNull SuggestionType suggestionType,
                           @JsonProperty("serializableFavorite") @Nullable SerializableFavorite favorite,
                           @JsonProperty("poiModel") @Nullable POISearchModel poiModel,
                           @JsonProperty("placeId") @Nullable String placeId) {
        // Fields are taken exactly as read, with none of the per-source normalising the other
        // constructors do.
        mSuggestionType = suggestionType;
        mSerializableFavorite = favorite;
        mPoiModel = poiModel;
        mPlaceId = placeId;
    }

    @NonNull
    public SuggestionType getSuggestionType() {
        return mSuggestionType;
    }

    public void setSuggestionType(@NonNull SuggestionType suggestionType) {
        mSuggestionType = suggestionType;
    }

    /**
     * The place of the suggestion; null only for a header.
     */
    public SerializableFavorite getSerializableFavorite() {
        return mSerializableFavorite;
    }

    /**
     * The point of interest of a POI suggestion; null for other kinds.
     */
    public POISearchModel getPoiModel() {
        return mPoiModel;
    }

    @Nullable
    public String getPlaceId() {
        return mPlaceId;
    }

    /**
     * The place's coordinates; null for a header or a place without them.
     */
    @Nullable
    public ViaLatLng getLatLng() {
        // A POI row with coordinates holds a favorite too, so the model's coordinates are used
        // only when no favorite exists.
        if (mSerializableFavorite != null) {
            return mSerializableFavorite.getLatLng();
        }
        return mPoiModel != null ? mPoiModel.getLatLng() : null;
    }

    /**
     * Whether the rider has just saved this suggestion as a favorite from the list.
     */
    public boolean isAddedToFavorite() {
        return mAddedToFavorite;
    }

    public void setAddedToFavorite(boolean addedToFavorite) {
        mAddedToFavorite = addedToFavorite;
    }

    @Override
    public String toString() {
        // Lists type, favorite and place id; the POI model and the favorite flag are left out.
        return "SerializableSuggestion{type=" + mSuggestionType + ", favorite=" + mSerializableFavorite
                + ", placeId=" + mPlaceId + "}";
    }
}
