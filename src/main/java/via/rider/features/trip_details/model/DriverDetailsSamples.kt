/*
 * Holds one fixed DriverDetailsUiModel with every field filled except rideSupplier, for code that
 * needs a ready-made driver details value.
 */
package via.rider.features.trip_details.model

object DriverDetailsSamples {
    val sampleDriverDetails = DriverDetailsUiModel(
        driverName = "Sam R",
        driverImage = "https://avatars.example/images/male/45.png",
        carModel = "Toyota Yaris",
        vehicleNumber = "180",
        plateNumber = "54035701",
        isPhoneNumberMasked = true,
        phoneNumber = "123456789",
        rideSupplier = null
    )
}
