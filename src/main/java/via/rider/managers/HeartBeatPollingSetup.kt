package via.rider.managers

/**
 * Represents the setup for heartbeat polling.
 *
 * This class contains the necessary data and flags for configuring and initiating a heartbeat polling mechanism.
 *
 * @property heartBeatRequestOffer The offer request details to be used for heartbeat polling. @see HeartBeatRequestOffer
 * @property isUserLoggedIn Indicates whether the user is currently logged in.
 * @property isAppInForeground Indicates whether the app is currently in the foreground.
 * @property rideData Information about the current ride. @see HeartBeatRideData
 * @property isPendingRideStateChange Indicates if there is a pending change in the ride state.
 */
data class HeartBeatPollingSetup(
    val heartBeatRequestOffer: HeartBeatRequestOffer,
    val isUserLoggedIn: Boolean,
    val isAppInForeground: Boolean,
    val rideData: HeartBeatRideData,
    val isPendingRideStateChange: Boolean,
)
