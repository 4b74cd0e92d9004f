/*
 * Shows a public-transport vehicle's live position on the map as an ETA marker with a translucent
 * route polyline, driven by LiveData from TripDetailsViewModel. On construction it adds a
 * lifecycle observer and three LiveData observers. Zoom updates the view model's bubble decision,
 * and ETA data calls onEtaMarkerChanged. The bubble flag shows or hides the marker's info window.
 * onEtaMarkerChanged clears both map objects on null; otherwise it updates the marker, redraws the
 * route and reapplies the current bubble state.
 */
package via.rider.controllers.googlemap

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import java.lang.ref.WeakReference
import ridewithvia.RMVOnDemand.R
import via.rider.activities.multileg.TripDetailsViewModel
import via.rider.components.map.BubbleLiveEtaWindow
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.model.multileg.EtaMarkerInfo

@Suppress("MemberVisibilityCanBePrivate")
class PublicTransportVehicleLiveRouteController(
    activity: AppCompatActivity,
    googleMap: GoogleMap,
    googleMapController: RideMapController,
    private val tripDetailsViewModel: TripDetailsViewModel,
) : BaseMapController(activity, googleMap) {
    /**
     * Replaced by a new BubbleLiveEtaWindow on every non-null ETA update, even when the existing
     * marker is only moved.
     */
    var routeRenderer: BubbleLiveEtaWindow? = null
        private set
    private val activityRef: WeakReference<AppCompatActivity> = WeakReference(activity)
    private val googleMapRef: WeakReference<GoogleMap> = WeakReference(googleMap)
    private val markerIconFactory: VehicleIconFactory = VehicleIconFactory(activity)
    /**
     * Marker movement is delegated to the map controller's markerController rather than animated
     * here.
     */
    private val markerAnimator: MarkerController = googleMapController.markerController
    private val lifecycleObserver: LiveRouteLifecycleObserver = LiveRouteLifecycleObserver(tripDetailsViewModel, this)

    private var etaPolyline: Polyline? = null
    private var etaMarker: Marker? = null

    /**
     * Null whenever no ETA marker is on the map.
     */
    val etaMarkerId: String?
        get() = this.etaMarker?.id

    init {
        activity.lifecycle.addObserver(lifecycleObserver)
        // Each observer uses the activity as its lifecycle owner. Zoom changes reach the marker
        // only indirectly, through the view model's showEtaBubble.
        googleMapController.vanController.zoomLiveData.observe(activity) { zoom ->
            this.tripDetailsViewModel.updateShowEtaBubble(zoom)
        }
        tripDetailsViewModel.publicTransportEtaData.observe(activity) {
            this.onEtaMarkerChanged((it))
        }
        tripDetailsViewModel.showEtaBubble.observe(activity) {
            this.setEtaBubbleVisible(it)
        }
    }

    /**
     * Does nothing while no marker exists; onEtaMarkerChanged reapplies the flag after a marker is
     * created.
     */
    private fun setEtaBubbleVisible(showEtaBubble: Boolean) {
        if (showEtaBubble) {
            this.etaMarker?.showInfoWindow()
        } else {
            this.etaMarker?.hideInfoWindow()
        }
    }

    private fun removeEtaMarker() {
        this.etaMarker?.remove()
        this.etaMarker = null
    }

    private fun removeEtaPolyline() {
        this.etaPolyline?.remove()
        this.etaPolyline = null
    }


    private fun showEtaMarker(activity: AppCompatActivity, etaMarker: EtaMarkerInfo) {
        this.routeRenderer = BubbleLiveEtaWindow(activity, this.tripDetailsViewModel)
        // An existing marker is updated and moved; otherwise a new one is added
        this.etaMarker?.apply {
            this.setIcon(this@PublicTransportVehicleLiveRouteController.markerIconFactory.createIcon(etaMarker.eta, etaMarker.color))
            // Moves the marker over 12000 ms, with no rotation and no route listener.
            this@PublicTransportVehicleLiveRouteController.markerAnimator.animateMarker(
                this,
                etaMarker.location.getGoogleStyleLatLng(),
                false,
                12000L,
                null
            )
        } ?: run {
            // If the map reference has been cleared, etaMarker stays null and the next update
            // tries to add it again. The 0.5 anchor centres the icon on the position.
            this.etaMarker = this.googleMapRef.get()?.addMarker(
                MarkerOptions()
                    .position(etaMarker.location.getGoogleStyleLatLng())
                    .icon(this.markerIconFactory.createIcon(etaMarker.eta, etaMarker.color))
                    .anchor(0.5f, 0.5f)
            )
        }

    }

    private fun drawEtaRoute(etaMarker: EtaMarkerInfo, activity: AppCompatActivity) {
        val eta: Iterable<ViaLatLng>? = etaMarker.route
        // A null route leaves any existing polyline on the map. Only a present route removes the
        // old line and draws a new one.
        if (eta != null) {
            this.removeEtaPolyline()

            // Drawn on the base class's googleMap, not through googleMapRef.
            this@PublicTransportVehicleLiveRouteController.etaPolyline = this@PublicTransportVehicleLiveRouteController.googleMap.addPolyline(
                PolylineOptions()
                    .addAll(eta.map { it.getGoogleStyleLatLng() })
                    .color(ColorUtils.setAlphaComponent(etaMarker.color, (.4 * 255.0).toInt()))
                    .width(activity.resources.getDimension(R.dimen.polyline_width))
            )

        }
    }

    fun onEtaMarkerChanged(etaMarker: EtaMarkerInfo?) {
        // A null value clears both the marker and the polyline, then returns early.
        etaMarker ?: run {
            this.removeEtaMarker()
            this.removeEtaPolyline()
            return
        }
        // If the activity has been collected, the update is dropped and the previous marker and
        // route stay shown.
        this.activityRef.get()?.let {
            this.showEtaMarker(it, etaMarker)
            this.drawEtaRoute(etaMarker, it)
            // Reapplied because a newly added marker starts with its info window hidden. Nothing
            // happens until the flag has a value.
            this.tripDetailsViewModel.showEtaBubble.value?.also { this.setEtaBubbleVisible(it) }
        }
    }


}
