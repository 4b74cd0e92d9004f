/*
 * Hosts a Google map view inside a gesture layout and draws three layers on the map from stored
 * models: the service area polygons, the booking markers and keyed map elements. Each setter
 * stores its model and draws at once when the map exists. setGoogleMap forgets what was drawn
 * before and redraws every stored model, so models set before the map was ready still appear. The
 * host forwards its activity lifecycle in order, calls initMap and passes the ready map to
 * setGoogleMap. Map padding follows the sizes of the views over the map. After onActivityDestroy
 * the view holds no map and its coroutine scope is cancelled.
 */
package via.rider.components.components

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.databinding.InverseBindingListener
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import via.rider.components.MapGestureLayout
import via.rider.controllers.googlemap.RideMapController
import via.rider.features.map.MapElements
import via.rider.features.map.MapLegSegment
import via.rider.features.map.MapMarkerModel
import via.rider.features.map.MapPolylineModel
import via.rider.frontend.entity.location.LocationEntity
import via.rider.infra.logging.ViaLogger
import via.rider.interfaces.TouchEventListener
import via.rider.model.MarkerType
import via.rider.statemachine.payload.CameraAnimationParams
import via.rider.uimodel.MarkersViewState
import via.rider.uimodel.PolygonUIModel
import via.rider.viewmodel.BookingMarkersViewModel
import via.smvvm.dimensions.DimensionType
import via.smvvm.dimensions.ViewDimension

/**
 * The map of the map screen: a Google map inside a gesture layout, with what the screen draws on
 * it — the dimmed area outside the service area, the booking markers and the screen's map
 * elements. The hosting activity forwards its lifecycle to it (onActivityCreate ...).
 */
open class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    /** The sizes of the views over the map, which the map keeps clear with its padding. */
    class DimensionsDataSource {
        /**
         * Starts empty, so padding is zero until the first update.
         */
        private val mutableDimensions = MutableStateFlow<List<ViewDimension>>(emptyList())
        val dimensions: StateFlow<List<ViewDimension>> = mutableDimensions

        /** Stores [dimensions]; true when they differ from the ones stored before. */
        fun update(dimensions: List<ViewDimension>): Boolean {
            // Compared in order by type, size and offset, so the same dimensions in another order
            // count as a change.
            val changed = !sameSizes(mutableDimensions.value, dimensions)
            mutableDimensions.value = dimensions
            return changed
        }

        /** Announces the current dimensions again to whoever collects them. */
        fun refresh() {
            mutableDimensions.value = mutableDimensions.value.toList()
        }

        /**
         * zip stops at the shorter list, so the size check is what catches lists of different
         * length.
         */
        private fun sameSizes(first: List<ViewDimension>, second: List<ViewDimension>): Boolean =
            first.size == second.size && first.zip(second).all { (a, b) ->
                a.type == b.type && a.size == b.size && a.offset == b.offset
            }
    }

    /** The gesture layout around the Google map; it reports pans, pinches and taps. */
    private val gestureLayout: MapGestureLayout = MapGestureLayout(context)

    /** The Google map view; null once the view was destroyed. */
    var mapView: com.google.android.gms.maps.MapView? = com.google.android.gms.maps.MapView(context)
        /**
         * Subclasses can set this; every lifecycle forward uses a safe call, so they all do
         * nothing once it is null.
         */
        protected set

    /** The map; null until the activity hands it over in [setGoogleMap]. */
    var googleMap: GoogleMap? = null
        private set

    /** Work bound to the life of this view; cancelled in [onActivityDestroy]. */
    protected val scope: CoroutineScope = MainScope()

    protected val dimensionsDataSource = DimensionsDataSource()

    private var bookingMarkersViewModel: MutableLiveData<BookingMarkersViewModel>? = null
    private var bookingMarkersChangeListener: InverseBindingListener? = null
    /**
     * registry() builds this lazily from the map and the booking markers view model's value. It is
     * reset whenever the map or that view model changes, so the next render builds a fresh one.
     */
    private var adapterRegistry: MapAdapterRegistry? = null

    private var polygonUiModel: PolygonUIModel? = null
    /**
     * The service area layer's map objects, kept so each redraw can remove the previous ones
     * first.
     */
    private var dimPolygon: Polygon? = null
    private val areaOutlines = mutableListOf<Polyline>()
    private val excludedAreas = mutableListOf<Polygon>()

    private var markersViewState: MarkersViewState? = null
    /**
     * At most one marker per type, which drawMarkers updates in place.
     */
    private val bookingMarkers = mutableMapOf<MarkerType, Marker>()

    private var mapElements: MapElements? = null
    /**
     * Drawn objects by element key; the values are the Marker or Polyline the adapters returned,
     * which removeDrawn knows how to remove.
     */
    private val drawnElements = mutableMapOf<String, Any>()

    /**
     * Set when an animation starts, so onCameraAnimationEnded acts once per animation even if
     * called twice.
     */
    private var cameraAnimating = false

    init {
        addView(gestureLayout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The map fills the gesture layout, which fills this view, so touches on the map reach the
        // gesture layout first.
        gestureLayout.addView(mapView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    // region lifecycle
    fun onActivityCreate(savedInstanceState: Bundle?) {
        mapView?.onCreate(savedInstanceState)
    }

    fun onActivityStart() {
        mapView?.onStart()
    }

    fun onActivityResume() {
        mapView?.onResume()
    }

    fun onActivityPause() {
        mapView?.onPause()
    }

    fun onActivityStop() {
        mapView?.onStop()
    }

    fun onActivityDestroy() {
        // The scope is cancelled before the map is destroyed. Nulling the fields afterwards turns
        // later calls guarded by googleMap or mapView into no-ops.
        scope.cancel()
        mapView?.onDestroy()
        mapView = null
        googleMap = null
        // The registry holds the old map, so it is dropped too.
        adapterRegistry = null
    }

    fun onActivityLowMemory() {
        mapView?.onLowMemory()
    }

    fun onActivitySaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
    }
    // endregion

    /** Asks for the map; [callback] gets it once it is ready. */
    fun initMap(callback: OnMapReadyCallback) {
        // The map reaches this view only through setGoogleMap, so the callback has to pass it on.
        mapView?.getMapAsync(callback)
    }

    /** Takes the map and draws on it whatever was set before it was ready. */
    fun setGoogleMap(map: GoogleMap) {
        googleMap = map
        val dims = dimensionsDataSource.dimensions.value
        // Top padding is the sum of size plus offset over the TOP dimensions, and bottom padding
        // the same sum over the BOTTOM ones; e.g. a 120 px top bar at offset 24 gives a top
        // padding of 144.
        map.setPadding(0, dims.filter { it.type == DimensionType.TOP }.sumOf { it.size + it.offset }, 0, dims.filter { it.type == DimensionType.BOTTOM }.sumOf { it.size + it.offset })
        // The records may hold objects of an earlier map, so they are forgotten rather than
        // removed, and the next render builds the registry for the new map.
        adapterRegistry = null
        drawnElements.clear()
        bookingMarkers.clear()
        // Redrawn in order: service area, then booking markers, then map elements.
        polygonUiModel?.let { drawPolygonUiModel(map, it) }
        markersViewState?.let { drawMarkers(map, it) }
        renderMapElements()
    }

    /** Shows or hides the rider's location dot; without the location permission it stays hidden. */
    @SuppressLint("MissingPermission")
    fun setMyLocationDotVisibility(visible: Boolean) {
        val map = googleMap ?: return
        // Either fine or coarse location is enough; enabling the layer without one of them makes
        // the map throw a SecurityException.
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        map.isMyLocationEnabled = visible && granted
        // The built-in my-location button stays off, whatever the value of visible.
        map.uiSettings.isMyLocationButtonEnabled = false
    }

    /** Receives the pans, pinches and taps on the map. */
    fun setZoomListener(listener: MapGestureLayout.ZoomListener?) {
        gestureLayout.setZoomListener(listener)
    }

    /**
     * Hands the pans, pinches and taps on the map to [controller], the way the base map screen
     * forwards them to its map controller. Null stops forwarding.
     */
    fun setZoomListener(controller: RideMapController?) {
        setZoomListener(controller?.let { RideMapZoomListener(it) })
    }

    /** Forwards the gesture layout's calls to a [RideMapController]. */
    private class RideMapZoomListener(private val controller: RideMapController) : MapGestureLayout.ZoomListener {
        override fun onTouchDown(x: Float, y: Float) = controller.onMapScrolled(x, y)

        override fun onPan(distanceX: Float, distanceY: Float) = controller.onMapFling(distanceX, distanceY)

        override fun onMultiTouchPan() = controller.onLayoutChanged()

        override fun onScrollEnd() = controller.onScrolled()

        override fun onPinch(zoom: Double) = controller.onZoom(zoom)

        override fun onDoubleTap() = controller.onDoubleTap()

        override fun onPinchEnd(condition: Boolean) = controller.onPinchEnd(condition)

        /**
         * Touches made while gestures are disabled are not forwarded to the controller.
         */
        override fun onTouchWhileDisabled(event: MotionEvent) = Unit
    }

    /** Receives every touch on the map. */
    fun setMapInteractionListener(listener: TouchEventListener) {
        gestureLayout.setMapInteractionListener(listener)
    }

    /**
     * Keeps the map clear of the views over it: the top views' heights become the top padding
     * and the bottom views' the bottom padding. Returns whether the dimensions changed.
     */
    fun updateDimensions(viewDimensions: Array<ViewDimension>): Boolean {
        val changed = dimensionsDataSource.update(viewDimensions.toList())
        // The padding changes only when the dimensions do. Without a map, setGoogleMap applies the
        // stored dimensions later.
        if (changed) {
            val top = viewDimensions.filter { it.type == DimensionType.TOP }.sumOf { it.size + it.offset }
            val bottom = viewDimensions.filter { it.type == DimensionType.BOTTOM }.sumOf { it.size + it.offset }
            googleMap?.setPadding(0, top, 0, bottom)
        }
        return changed
    }

    /** Moves the camera with an animation; null does nothing. */
    fun animateCameraAction(cameraUpdate: CameraUpdate?) {
        val map = googleMap ?: return
        cameraUpdate ?: return
        // Finish and cancel both clear this flag through onCameraAnimationEnded.
        cameraAnimating = true
        map.animateCamera(cameraUpdate, object : GoogleMap.CancelableCallback {
            override fun onFinish() = onCameraAnimationEnded()

            override fun onCancel() = onCameraAnimationEnded()
        })
    }

    /**
     * Moves the camera with an animation and nothing more: unlike the camera controller's moves it
     * dispatches no camera event to the state machine, and the map reports the move as made by the
     * app, so it is not taken for a drag by the rider.
     */
    fun animateCameraWithoutEmitStateMachineMovementEvent(cameraUpdate: CameraUpdate) {
        animateCameraAction(cameraUpdate)
    }

    /**
     * Moves the camera as [params] describe: onto its one location (at its zoom, or the current
     * zoom when it has none) or over all its locations; with an animation when asked. No effect
     * before the map is ready or without locations.
     */
    fun moveCamera(params: CameraAnimationParams) {
        val map = googleMap ?: return
        val locations = params.locations
        // One location centres the camera on it; several are fitted into the smallest bounds
        // holding them all, with no padding beyond the map's own.
        val cameraUpdate = when {
            // This return leaves moveCamera, so an empty list moves nothing.
            locations.isEmpty() -> return
            // A zoom of 0 or less means none, e.g. zoom 0 keeps the current zoom while 15 zooms to
            // 15.
            locations.size == 1 -> CameraUpdateFactory.newLatLngZoom(
                locations[0],
                if (params.zoom > 0f) params.zoom else map.cameraPosition.zoom,
            )
            else -> CameraUpdateFactory.newLatLngBounds(
                LatLngBounds.builder().apply { locations.forEach { include(it) } }.build(),
                0,
            )
        }
        if (params.isAnimate) {
            animateCameraAction(cameraUpdate)
        } else {
            map.moveCamera(cameraUpdate)
        }
    }

    /** Called when a camera animation ended, however it ended. */
    fun onCameraAnimationEnded() {
        // A call made after the flag was cleared does nothing.
        if (cameraAnimating) {
            cameraAnimating = false
            dimensionsDataSource.refresh()
        }
    }

    // region service area
    /** Draws the dimmed area outside the service area described by [polygonUiModel]. */
    fun setPolygonUiModel(polygonUiModel: PolygonUIModel) {
        this.polygonUiModel = polygonUiModel
        // Stored even without a map, so setGoogleMap can draw it later.
        googleMap?.let { drawPolygonUiModel(it, polygonUiModel) }
    }

    /** The places of the shown ride, as given with the last polygon model. */
    fun getPolylineStyles(): List<LocationEntity> = polygonUiModel?.polylines.orEmpty()

    private fun drawPolygonUiModel(map: GoogleMap, model: PolygonUIModel) {
        // Everything from the previous model is removed first, so an invisible model leaves no
        // service area on the map.
        dimPolygon?.remove()
        dimPolygon = null
        areaOutlines.forEach { it.remove() }
        areaOutlines.clear()
        excludedAreas.forEach { it.remove() }
        excludedAreas.clear()
        if (!model.isVisible) return

        val fillColor = ContextCompat.getColor(context, model.colorPolygonFill)
        val outlineColor = ContextCompat.getColor(context, model.colorPolyline)
        // One dim polygon covers WORLD, with each service area cut out as a hole; a hole of fewer
        // than three points encloses nothing and is skipped.
        val options = PolygonOptions()
            .addAll(WORLD)
            .fillColor(fillColor)
            .strokeWidth(0f)
        model.holes.filter { it.size >= 3 }.forEach { options.addHole(it) }
        dimPolygon = map.addPolygon(options)
        // Each outline repeats its first point at the end to close the ring, e.g. A, B, C is drawn
        // as A, B, C, A.
        model.polygons.filter { it.size >= 2 }.forEach { points ->
            areaOutlines += map.addPolyline(
                PolylineOptions()
                    .addAll(points + points.first())
                    .color(outlineColor)
                    .width(model.polylineWidth)
            )
        }
        val excludedColor = ContextCompat.getColor(context, model.colorExcludedPolygons)
        // Excluded areas get the same fill as the outside of the service area, so they look
        // dimmed, and they have their own outline colour.
        model.excludedPolygons.filter { it.size >= 3 }.forEach { points ->
            excludedAreas += map.addPolygon(
                PolygonOptions()
                    .addAll(points)
                    .strokeColor(excludedColor)
                    .strokeWidth(model.polylineWidth)
                    .fillColor(fillColor)
            )
        }
    }
    // endregion

    // region booking markers
    /** Draws the booking markers (origin, destination, pickup...) as [markersViewState] describes. */
    fun setMarkersViewState(markersViewState: MarkersViewState) {
        this.markersViewState = markersViewState
        // Stored even without a map, for setGoogleMap to draw.
        googleMap?.let { drawMarkers(it, markersViewState) }
    }

    /**
     * The pickup marker drawn from the booking markers state; null while none is drawn. The map
     * controller reads it instead of its own while a proposal or an accepted ride is shown.
     */
    fun getPickupMarkerForLegacy(): Marker? = bookingMarkers[MarkerType.PICKUP_MARKER]

    /** Whether [marker] is one of the booking markers this view draws. */
    fun isCustomMarker(marker: Marker): Boolean = bookingMarkers.values.any { it.id == marker.id }

    private fun drawMarkers(map: GoogleMap, state: MarkersViewState) {
        // Every type is visited on each call, so a type the state no longer describes loses its
        // marker.
        for (type in MarkerType.values()) {
            val options = state.getBookingMarker(type)
            // A position given separately by the state wins over the one in the marker options.
            val position = state.getBookingMarkerPosition(type) ?: options?.position
            val visible = state.isBookingMarkerVisible(type)
            val existing = bookingMarkers[type]
            if (options == null || position == null) {
                existing?.remove()
                bookingMarkers.remove(type)
                continue
            }
            val icon = state.getBookingMarkerIcon(type) ?: options.icon
            // An existing marker is reused; otherwise one is added and recorded, and a null from
            // addMarker skips the type.
            val marker = existing ?: map.addMarker(options.position(position))?.also { bookingMarkers[type] = it } ?: continue
            marker.position = position
            // A null icon keeps the marker's current icon.
            icon?.let { marker.setIcon(it) }
            marker.isVisible = visible
        }
    }
    // endregion

    // region two-way binding of the booking markers view model
    fun setBookingMarkersViewModel(viewModel: MutableLiveData<BookingMarkersViewModel>?) {
        // Identity check: setting the same live data again neither rebuilds the registry nor
        // notifies data binding.
        if (bookingMarkersViewModel !== viewModel) {
            bookingMarkersViewModel = viewModel
            adapterRegistry = null
            // Renders with a registry built from the new view model's current value. With no value
            // nothing is drawn, and only keys that are no longer given are removed.
            renderMapElements()
            // Tells two-way data binding that the bound value changed, so it reads the value back
            // through the getter.
            bookingMarkersChangeListener?.onChange()
        }
    }

    fun getBookingMarkersViewModel(): LiveData<BookingMarkersViewModel>? = bookingMarkersViewModel

    fun setBookingMarkersChangeListener(listener: InverseBindingListener?) {
        bookingMarkersChangeListener = listener
    }
    // endregion

    // region map elements
    /**
     * Draws [mapElements]: an element whose key was drawn before is updated, a new key is drawn
     * and elements no longer given are removed. Null removes everything.
     */
    fun setMapElements(mapElements: MapElements?) {
        this.mapElements = mapElements
        renderMapElements()
    }

    @Suppress("UNCHECKED_CAST")
    private fun renderMapElements() {
        val elements = mapElements?.elements.orEmpty()
        val registry = registry()
        val keys = elements.map { it.key }.toSet()
        // Keys no longer given are removed before the registry check, so removal works even when
        // nothing can be drawn.
        drawnElements.keys.filterNot { it in keys }.forEach { key -> removeDrawn(drawnElements.remove(key)) }
        // Without a map or a booking markers value, the elements stay stored and are drawn on a
        // later setGoogleMap or setBookingMarkersViewModel.
        registry ?: return
        for (element in elements) {
            val existing = drawnElements[element.key]
            // Each model kind has its own adapter. An existing object of the matching class is
            // updated; an existing object of any other class is ignored and a new one is added.
            val drawn: Any? = when (val model = element.model) {
                is MapLegSegment -> registry.arcAdapterFor(model)?.let { adapter ->
                    (existing as? Polyline)?.let { adapter.update(model, it) } ?: adapter.add(model)
                }
                is MapMarkerModel -> registry.markerAdapterFor(model)?.let { adapter ->
                    (existing as? Marker)?.let { adapter.update(model, it) } ?: adapter.add(model)
                }
                is MapPolylineModel -> registry.polylineAdapterFor(model)?.let { adapter ->
                    (existing as? Polyline)?.let { adapter.update(model, it) } ?: adapter.add(model)
                }
                else -> null
            }
            if (drawn == null) {
                // With no adapter or no result, the old object for the key is removed and the key
                // is dropped.
                if (existing != null) removeDrawn(drawnElements.remove(element.key))
                logger.warning("No map drawing for element ${element.key} (${element.model.javaClass.simpleName})")
            } else {
                // An adapter may return a new object instead of the one it updated; the old one is
                // then removed, so one key never keeps two objects on the map.
                if (existing != null && existing !== drawn) removeDrawn(existing)
                drawnElements[element.key] = drawn
            }
        }
    }

    private fun registry(): MapAdapterRegistry? {
        adapterRegistry?.let { return it }
        val map = googleMap ?: return null
        // The registry needs both a map and a current view model value, and the one built from
        // them is cached until either changes.
        val markersViewModel = bookingMarkersViewModel?.value ?: return null
        return MapAdapterRegistry(context, map, markersViewModel).also { adapterRegistry = it }
    }

    private fun removeDrawn(drawn: Any?) {
        // Other values, null included, are left alone.
        when (drawn) {
            is Marker -> drawn.remove()
            is Polyline -> drawn.remove()
            is Polygon -> drawn.remove()
        }
    }
    // endregion

    companion object {
        @JvmStatic
        val logger: ViaLogger = ViaLogger.getLogger(MapView::class.java)

        /** A polygon covering the whole map, dimmed except where it has holes. */
        private val WORLD: List<LatLng> = listOf(
            LatLng(85.0, -180.0),
            LatLng(85.0, 0.0),
            LatLng(85.0, 179.9),
            LatLng(-85.0, 179.9),
            LatLng(-85.0, 0.0),
            LatLng(-85.0, -180.0),
        )
    }
}
