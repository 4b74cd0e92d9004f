/*
 * Drives the station accessibility status view and tracks taps on its info. updateStatus maps a
 * point of interest's accessibility status to an icon resource, an icon visibility and a link
 * visibility, which the view observes as read-only LiveData. trackInfoClick sends a
 * StationAccessibilityInfoClick built from the same point of interest. All values start hidden
 * with the accessible icon and are set directly, so updates must run on the main thread.
 */
package via.rider.features.accessible_poi.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.analytics.AnalyticsTracker
import via.rider.features.accessible_poi.analytics.StationAccessibilityInfoClick
import via.rider.frontend.entity.location.poi.StationAccessibilityStatus
import via.rider.repository.entities.PoiEntity

class StationAccessibilityViewModel : ViewModel() {
    /**
     * Holds View visibility constants, not booleans, so the view can bind them directly.
     */
    private val linkVisibility = MutableLiveData(View.GONE)
    private val iconVisibility = MutableLiveData(View.GONE)
    private val statusIconRes = MutableLiveData(R.drawable.ic_accessible_status)

    fun getStatusIconRes(): LiveData<Int> = statusIconRes
    fun getIconVisibility(): LiveData<Int> = iconVisibility
    fun getLinkVisibility(): LiveData<Int> = linkVisibility

    fun trackInfoClick(poi: PoiEntity?, isOrigin: Boolean) {
        // Uses the application instance as context, so tracking needs no view or activity
        // reference.
        val context = ViaRiderApplication.getInstance()
        AnalyticsTracker.fromContext(context).trackAnalyticsLog(
            StationAccessibilityInfoClick(
                stationName = poi?.description,
                stationLat = poi?.latitude,
                stationLng = poi?.longitude,
                apiUrl = poi?.accessibilityURL,
                isOrigin = isOrigin,
                accessibilityStatus = poi?.accessibilityStatus
            )
        )
    }

    private fun hideStatus() {
        iconVisibility.value = View.GONE
        linkVisibility.value = View.GONE
    }

    private fun showStatusIcon(iconRes: Int) {
        statusIconRes.value = iconRes
        iconVisibility.value = View.VISIBLE
    }

    // The link is shown only when a URL exists and the station is not fully accessible
    private fun updateLinkVisibility(poiData: PoiEntity?) {
        // A non-null URL means poiData is non-null, so the second check can read poiData directly.
        if (poiData?.accessibilityURL != null &&
            poiData.accessibilityStatus != StationAccessibilityStatus.ACCESSIBLE) {
            linkVisibility.value = View.VISIBLE
        } else {
            linkVisibility.value = View.GONE
        }
    }

    /**
     * Example: ACCESSIBLE with a URL shows the accessible icon but keeps the link hidden.
     * PARTIAL_ACCESSIBILITY with a URL shows the inaccessible icon and the link. A null poi or any
     * other status hides both, and statusIconRes keeps its last value.
     */
    fun updateStatus(poi: PoiEntity?) {
        val stat= poi?.accessibilityStatus
        when (stat) {
            StationAccessibilityStatus.ACCESSIBLE -> {
                showStatusIcon(R.drawable.ic_accessible_status)
                updateLinkVisibility(poi)
            }

            StationAccessibilityStatus.NO_ACCESSIBILITY,
            StationAccessibilityStatus.PARTIAL_ACCESSIBILITY,
            -> {
                showStatusIcon(R.drawable.ic_inaccessible_status)
                updateLinkVisibility(poi)
            }
            else -> hideStatus()
        }
    }
}
