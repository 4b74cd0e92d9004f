/*
 * A closed set of singletons for the three screens of the late-arrival flow, so a `when` over the
 * state can cover every case.
 */
package via.rider.features.im_late.viewmodel

/**
 * What the "I'm late" flow shows: the choice of a new time ([Idle]), the summary of the new ride
 * ([Summary]) or the progress while the ride is ordered ([Loading]).
 */
sealed class ImLateUiState {
    object Idle : ImLateUiState()

    object Summary : ImLateUiState()

    object Loading : ImLateUiState()
}
