/*
 * Callback that writes each reported bottom padding into the shared MutableIntState, replacing the
 * previous value.
 */
package via.rider.features.home_search_screen

import androidx.compose.runtime.MutableIntState

internal class BottomPaddingUpdater(
    private val bottomPadding: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        bottomPadding.intValue = value
    }
}
