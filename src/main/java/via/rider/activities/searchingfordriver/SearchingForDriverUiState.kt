package via.rider.activities.searchingfordriver

import androidx.annotation.StringRes

/**
 * What the searching-for-driver screen shows: its title, the text of the button that leaves it,
 * the description of the booking that can be cancelled, the proposal being searched for and the
 * ride's details.
 */
data class SearchingForDriverUiState(
    val title: String,
    @StringRes val backButtonTextRes: Int,
    val cancelBookingDescription: String?,
    val proposalId: Long?,
    val details: SearchingForDriverDetails,
)

/**
 * The ride being searched for: where it starts and ends, how many ride, and when it should drop
 * off (epoch seconds), each unknown as null.
 */
data class SearchingForDriverDetails(
    val origin: String?,
    val destination: String?,
    val passengers: Int?,
    val dropoffEtaSeconds: Long?,
)
