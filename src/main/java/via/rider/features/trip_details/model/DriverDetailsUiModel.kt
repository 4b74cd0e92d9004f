/*
 * Groups the driver, vehicle and phone data that a ride leg can carry; every field except
 * isPhoneNumberMasked may be null.
 */
package via.rider.features.trip_details.model

import via.rider.frontend.entity.ride.RideSupplier

data class DriverDetailsUiModel(
    val driverName: String?,
    val driverImage: String?,
    val carModel: String?,
    val vehicleNumber: String?,
    val plateNumber: String?,
    val isPhoneNumberMasked: Boolean,
    val phoneNumber: String?,
    val rideSupplier: RideSupplier?,
)
