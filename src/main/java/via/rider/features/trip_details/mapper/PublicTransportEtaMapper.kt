/*
 * Maps a public transport leg and its live vehicle data to an ETA marker by delegating straight to
 * VanLiveDataMapper.buildVehicleLiveData. Public transport legs therefore use that builder
 * unchanged and get null whenever it returns null.
 */
package via.rider.features.trip_details.mapper

import android.content.Context
import via.rider.frontend.entity.directions.DirectionsLeg
import via.rider.frontend.entity.directions.LiveVehicleData
import via.rider.model.multileg.EtaMarkerInfo

/**
 * The live position and ETA of a public transport leg's vehicle, as the trip details show it;
 * null when the vehicle's position or ETA is unknown.
 */
object PublicTransportEtaMapper {
    fun map(
        context: Context,
        legData: DirectionsLeg?,
        liveVehicleData: LiveVehicleData?,
    ): EtaMarkerInfo? = VanLiveDataMapper.buildVehicleLiveData(context, legData, liveVehicleData)
}
