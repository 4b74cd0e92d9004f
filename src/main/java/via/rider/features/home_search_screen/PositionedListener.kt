/*
 * Layout callback that sets the shared flag to true when coordinates arrive. It ignores the
 * coordinates and never sets the flag back to false.
 */
package via.rider.features.home_search_screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

internal class PositionedListener(
    private val isPositioned: MutableState<Boolean>,
) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(coordinates: LayoutCoordinates) {
        isPositioned.value = true
    }
}
