/*
 * Builds a plain-text share message from the current ride state and starts a system share with it.
 * The message template depends on a local feature toggle. Fields missing from the ride state
 * become empty strings rather than nulls. The view model also exposes the repository's ride id as
 * a nullable value.
 */
package via.rider.features.share_my_ride.viewmodel

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.infra.R
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.RideRepository
import via.rider.util.DateFormatUtils

class ShareMyRideViewModel(
    private val rideRepository: RideRepository,
    private val rideStateRepository: RideStateReader,
    private val localFeatureToggleRepository: LocalFeatureToggleRepository
) : ViewModel() {

    /**
     * When the ride state has no ride id, the message is an empty string, and shareRide still
     * sends it.
     */
    private fun buildShareMessage(context: Context): String {
        // Empty message when the ride state has no ride id.
        val rideState = rideStateRepository.rideState.takeIf { it.rideIdPresent } ?: return ""
        // If the toggle returns true, the template includes the driver's first name; otherwise the
        // driver-free template is used.
        return if (localFeatureToggleRepository.showDriverInfoInWaitForRide()) {
            buildMessageWithDriver(context, rideState)
        } else {
            buildMessageWithoutDriver(context, rideState)
        }
    }

    /**
     * The format arguments are, in order: app name, dropoff short description, driver first name,
     * van model, plate number and formatted dropoff ETA.
     */
    private fun buildMessageWithDriver(context: Context, rideState: CurrentRideState): String =
        context.getString(
            ridewithvia.RMVOnDemand.R.string.share_my_ride_message,
            context.getString(R.string.app_name),
            rideState.dropoffLocation?.shortDescription.orEmpty(),
            rideState.driverInfo?.name?.firstName.orEmpty(),
            rideState.vanInfo?.vanModel.orEmpty(),
            rideState.vanInfo?.plateNumber.orEmpty(),
            rideState.dropoffEta?.let { DateFormatUtils.formatDuration(it.toLong()) }.orEmpty()
        )

    private fun buildMessageWithoutDriver(context: Context, rideState: CurrentRideState): String =
        context.getString(
            ridewithvia.RMVOnDemand.R.string.share_my_ride_message_without_driver_info,
            context.getString(R.string.app_name),
            rideState.dropoffLocation?.shortDescription.orEmpty(),
            rideState.vanInfo?.vanModel.orEmpty(),
            rideState.vanInfo?.plateNumber.orEmpty(),
            rideState.dropoffEta?.let { DateFormatUtils.formatDuration(it.toLong()) }.orEmpty()
        )

    /**
     * Converts the repository's Optional to a nullable, calling getRideId once for the check and
     * once for the value.
     */
    val rideId: Long? get() = if (rideRepository.getRideId().isPresent) rideRepository.getRideId().get() else null

    fun shareRide(context: Context) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, buildShareMessage(context))
            type = "text/plain"
        }

        // Starts the send intent from the given context, with the message as EXTRA_TEXT.
        context.startActivity(sendIntent)
    }
}
