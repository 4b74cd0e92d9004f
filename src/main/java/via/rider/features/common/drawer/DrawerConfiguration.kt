package via.rider.features.common.drawer

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelvevan.design_system.atom.DrawerBorderStyle
import com.pelvevan.design_system.atom.DrawerHeight
import com.pelvevan.design_system.atom.ExpandedType

/**
 * Settings for a drawer; defaults mean no fixed height, no border style, no colour override, no
 * external swipe state, a visible header divider, no expanded height and a dismissible drawer.
 */
@OptIn(ExperimentalMaterialApi::class)
data class DrawerConfiguration(
        val takesAllHeight: Boolean = false,
        val height: Dp = 0.dp,
        val draggableDrawerSettings: DrawerBorderStyle? = null,
        val drawerColor: Color? = null,
        val swipeableState: SwipeableState<ExpandedType>? = null,
        val showDrawerHeaderDivider: Boolean = true,
        val expandedHeight: DrawerHeight? = null,
        val isDismissible: Boolean = true
) {
    /** Whether the drawer sizes itself to its content: it takes all the height, or no height is fixed. */
    val scrollableContentEnabled: Boolean
        get() = takesAllHeight || height == 0.dp
}
