package via.rider.features.home_search_screen.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sizes of the home search screen.
 */
object SearchScreenDimensions {
    /** The space kept under the search content in the drawer. */
    val bottomSpacing: Dp = 16.dp

    /** The height of one search field. */
    val fieldHeight: Dp = 48.dp

    /** The size of the icons of the fields and the result rows. */
    val iconSize: Dp = 24.dp
}
