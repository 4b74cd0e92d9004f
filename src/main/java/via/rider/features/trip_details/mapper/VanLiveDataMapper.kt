/*
 * Builds the ETA marker content for a vehicle heading to pickup by combining a directions leg with
 * live vehicle data. It returns null when the leg, the vehicle location or its coordinates, or the
 * pickup ETA is missing. Otherwise it formats the pickup ETA and the last-update time as short
 * relative strings and colors the marker with the leg's line color.
 */
package via.rider.features.trip_details.mapper

import android.content.Context
import via.rider.frontend.entity.directions.DirectionsLeg
import via.rider.frontend.entity.directions.LiveVehicleData
import via.rider.model.multileg.EtaMarkerInfo
import via.rider.model.multileg.VehicleLiveDataState
import via.rider.util.LineColorResolver
import via.rider.util.RelativeDateTimeUtils

object VanLiveDataMapper {
    @Suppress("ReturnCount")
    fun buildVehicleLiveData(
        context: Context,
        legData: DirectionsLeg?,
        liveVehicleData: LiveVehicleData?
    ): EtaMarkerInfo? = with(liveVehicleData) {
        legData ?: return null
        if (liveVehicleData?.vanCurrentLocation == null || liveVehicleData.pickupEtaTimestamp == null
            || liveVehicleData.vanCurrentLocation.vanLocation == null
        ) {
            return null
        }
        // The pickup ETA is formatted with precision 2, while the last-update time uses the
        // formatter's default precision.
        EtaMarkerInfo(
            state = when (liveVehicleData.isRealTime) {
                true -> VehicleLiveDataState.Live
                else -> VehicleLiveDataState.Stale
            },
            pickupEta = RelativeDateTimeUtils.formatRelativeTime(
                context,
                timestamp = liveVehicleData.pickupEtaTimestamp.toLong().times(1000),
                timeFormat = RelativeDateTimeUtils.TimeFormat.Short,
                minutesFormat = RelativeDateTimeUtils.MinutesFormat.Min,
                precision = 2
            ),
            secondsAgo = liveVehicleData.vanCurrentLocation.lastUpdateTimestamp
                ?.let {
                    // Timestamps are multiplied by 1000 to turn seconds into milliseconds, so 90
                    // becomes 90000; a missing update time yields an empty string rather than
                    // null.
                    RelativeDateTimeUtils.formatRelativeTime(
                        context,
                        timestamp = it.toLong().times(1000),
                        timeFormat = RelativeDateTimeUtils.TimeFormat.Short,
                        minutesFormat = RelativeDateTimeUtils.MinutesFormat.Min
                    )
                }
                ?: "",
            location = liveVehicleData.vanCurrentLocation.vanLocation,
            color = LineColorResolver.parseLineColor(context, legData.lineColor),
            polylineToPickup = liveVehicleData.polylineToPickup
        )
    }
}
