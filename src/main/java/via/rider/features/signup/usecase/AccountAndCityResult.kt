package via.rider.features.signup.usecase

/**
 * What was loaded right after sign-up.
 *
 * @property isAccountLoaded Whether the new rider's account was fetched and saved.
 * @property isCityLoaded Whether the city of the rider's location was fetched and saved.
 */
data class AccountAndCityResult(
    val isAccountLoaded: Boolean,
    val isCityLoaded: Boolean,
)
