package via.rider.uimodel

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import via.rider.frontend.entity.location.ViaLatLng
import via.rider.model.MarkerType
import via.rider.model.TripMarkerPolylineType
import via.rider.util.GeoUtils

/**
 * This class acts as a container for different types of markers to be displayed on the Map.
 * The [MarkersViewState] can be used to make general changes related to the specific types of markers.
 * Individual markers can be updated and stored as [MarkerOptions] and later used to display data on
 * the Google Map.
 * Marker icons can be added in [bookingMarkersIcons].
 * The visibility of the markers can be specified in [bookingMarkersVisibility].
 * Each markers latitude and longitude coordinates can be stored in [bookingMarkersPositions].
 * Optionally, labels for polylines between markers can be stored in [bookingMarkerPolylineLabels].
 */
class MarkersViewState(
    private val bookingMarkers: MutableMap<MarkerType, MarkerOptions> = mutableMapOf(),
    private val bookingMarkersIcons: MutableMap<MarkerType, BitmapDescriptor> = mutableMapOf(),
    private val bookingMarkersVisibility: MutableMap<MarkerType, Boolean> = mutableMapOf(),
    private val bookingMarkersPositions: MutableMap<MarkerType, LatLng> = mutableMapOf(),
    private val bookingMarkerPolylineLabels: MutableMap<TripMarkerPolylineType, String> = mutableMapOf()
)
{
    fun getBookingMarkerIcon(markerType: MarkerType) = bookingMarkersIcons[markerType]

    fun getBookingMarker(markerType: MarkerType): MarkerOptions? = bookingMarkers[markerType]

    /**
     * A type that was never set reads as hidden, so markers are invisible until explicitly shown.
     */
    fun isBookingMarkerVisible(markerType: MarkerType) = bookingMarkersVisibility[markerType] ?: false

    fun getBookingMarkerPolylineLabel(polylineType: TripMarkerPolylineType): String? = bookingMarkerPolylineLabels[polylineType]

    fun getBookingMarkerPosition(markerType: MarkerType): LatLng? = bookingMarkersPositions[markerType]

    fun setBookingMarkerIcon(markerType: MarkerType, bitmapDescriptor: BitmapDescriptor?) {
        // A null icon is ignored rather than clearing the entry, so the previous icon stays in
        // place.
        bitmapDescriptor?.let { bookingMarkersIcons[markerType] = it }
    }

    fun setBookingMarker(markerType: MarkerType, markerOptions: MarkerOptions?) {
        // Passing null keeps the stored options; there is no way to remove a marker through this
        // setter.
        markerOptions?.let { bookingMarkers[markerType] = it }
    }

    fun setBookingMarkerVisibility(markerType: MarkerType, visible: Boolean) {
        bookingMarkersVisibility[markerType] = visible
    }

    /**
     * A null label leaves any earlier label for this polyline type unchanged.
     */
    fun setBookingMarkerPolylineLabel(polylineType: TripMarkerPolylineType, value: String?) {
        value?.let { bookingMarkerPolylineLabels[polylineType] = it }
    }

    /**
     * If the conversion yields null, the last stored position is kept instead of being cleared.
     */
    fun setBookingMarkerPosition(markerType: MarkerType, latLng: ViaLatLng?) {
        GeoUtils.viaToLatLng(latLng)?.also { bookingMarkersPositions[markerType] = it }
    }

    override fun toString(): String {
        return "MarkersViewState(bookingMarkers=$bookingMarkers, " +
                "bookingMarkersIcons=$bookingMarkersIcons, " +
                "bookingMarkersVisibility=$bookingMarkersVisibility, " +
                "bookingMarkersPositions=$bookingMarkersPositions, " +
                "bookingMarkerPolylineLabels=$bookingMarkerPolylineLabels)"
    }

    /**
     * Hashes all five maps in the same order equals compares them, so equal states always hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = bookingMarkers.hashCode()
        result = 31 * result + bookingMarkersIcons.hashCode()
        result = 31 * result + bookingMarkersVisibility.hashCode()
        result = 31 * result + bookingMarkersPositions.hashCode()
        result = 31 * result + bookingMarkerPolylineLabels.hashCode()
        return result
    }

    /**
     * Equality depends on the current map contents, so mutating a state after using it as a map
     * key or in a set breaks lookups.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MarkersViewState) return false

        if (bookingMarkers != other.bookingMarkers) return false
        if (bookingMarkersIcons != other.bookingMarkersIcons) return false
        if (bookingMarkersVisibility != other.bookingMarkersVisibility) return false
        if (bookingMarkersPositions != other.bookingMarkersPositions) return false
        if (bookingMarkerPolylineLabels != other.bookingMarkerPolylineLabels) return false

        return true
    }


}
