/*
 * Turns the trip details view model's public transport ETA data into values for a vehicle status
 * view: visibility, texts, colour and live icon. Every property reads the live data's current
 * value on each access and caches nothing, so results always follow the latest posted
 * EtaMarkerInfo. A null value hides the view and yields null label and subtitle.
 */
package via.rider.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import ridewithvia.RMVOnDemand.R
import via.rider.activities.multileg.TripDetailsViewModel
import via.rider.model.multileg.EtaMarkerInfo
import via.rider.model.multileg.VehicleLiveDataState

class VehicleStatusPresenter(
    private val context: Context,
    private val tripDetailsViewModel: TripDetailsViewModel
) {
    private val vehicleLiveData: MutableLiveData<EtaMarkerInfo?>
        get() = tripDetailsViewModel.publicTransportEtaData

    val visibility: Int
        get() = if (vehicleLiveData!!.value == null) View.GONE else View.VISIBLE

    val vehicleLabel: String?
        get() {
            val value = vehicleLiveData!!.value ?: return null
            return value.label
        }

    val vehicleSubtitle: String?
        get() {
            val value = vehicleLiveData!!.value ?: return null
            return value.subtitle
        }

    val statusColor: Int
        get() = when (vehicleLiveData!!.value?.state) {
            VehicleLiveDataState.Live -> context.getColor(R.color.color_variations_positive50)
            VehicleLiveDataState.Stale -> context.getColor(R.color.color_grey60)
            else -> context.getColor(R.color.color_grey60)
        }

    val liveIconRes: Int
        get() = if (vehicleLiveData!!.value?.state == VehicleLiveDataState.Live) R.drawable.ic_live_green else R.drawable.ic_live_grey

    val staleVisibility: Int
        get() = if (vehicleLiveData!!.value?.state == VehicleLiveDataState.Stale) View.VISIBLE else View.GONE
}
