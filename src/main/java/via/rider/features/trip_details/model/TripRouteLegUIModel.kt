/*
 * Common type for route legs, where each leg draws its own Compose UI.
 */
package via.rider.features.trip_details.model

import androidx.compose.runtime.Composable

interface TripRouteLegUIModel {
    @Composable
    fun Content()
}
