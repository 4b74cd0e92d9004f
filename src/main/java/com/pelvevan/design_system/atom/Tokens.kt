/*
 * Collects the design constants used by the components: fixed sizes, shapes and colours, plus
 * small enums and value types shared by the drawers and the country-code picker. Members that read
 * PlexTheme are getters or functions rather than stored values. They read the current theme
 * colours each time they are used, instead of capturing them once when the object is first loaded.
 */
package com.pelvevan.design_system.atom

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvevan.design_system.PlexTheme

/** Corner radii and small fixed sizes shared by components. */
object AppShapes {
    val small: Dp = 8.dp
    /**
     * Equal to small for now, but kept as a separate value so either can change without affecting
     * the other.
     */
    val cornerRadius: Dp = 8.dp
    val clearIconSize: Dp = 20.dp
}

/** The shape and elevation of bottom sheets. */
object ShapeTokens {
    /**
     * The same top-rounded 16.dp shape and 8.dp elevation that PlexDrawer and
     * PlexAlertModalBottomSheet build inline. Those two do not read these tokens, so changing them
     * here does not change those components.
     */
    val shape: Shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    val elevation: Dp = 8.dp
}

/** Colours that are not part of the theme scheme. */
object PlexColors {
    /** The colour a gradient shadow fades from; it fades to transparent. */
    val gradient: Color = Color(0x1F000000)
}

/** Heights the drawers add to what they measure. */
object DimensionTokens {
    val bottomNavigationHeight: Dp = 56.dp

    /** Room a drawer needs besides its measured content: the handle and the bottom inset. */
    fun drawerExtraHeight(): Dp = DrawerDimensions.handleHeight + 8.dp
}

/** Drawer-related colours. */
object ThemeColors {
    val dragHandleColor: Color get() = PlexTheme.colors.borderPrimary
    val shadow: Color = Color(0xFF000000)

    fun drawerBorderColor(): Color = PlexTheme.colors.border

    fun borderColor(): Color = PlexTheme.colors.divider
}

enum class DividerOrientation {
    Horizontal,
    Vertical,
}

/** The two resting states of an expandable drawer. */
enum class ExpandedType {
    Collapsed,
    FullScreen,
}

/**
 * Read by DimensionTokens.drawerExtraHeight, so changing this handle height changes the extra room
 * drawers add, currently 24.dp + 8.dp = 32.dp.
 */
object DrawerDimensions {
    /** The height of the drawer's handle area. */
    val handleHeight: Dp = 24.dp
}

/** How an expanded drawer part is drawn. */
data class DrawerStyle(val cornerRadius: Dp, val elevation: Dp)

object DrawerStyles {
    /**
     * Used as the style of every DrawerHeight that does not name one.
     */
    val standard: DrawerStyle = DrawerStyle(cornerRadius = 16.dp, elevation = 8.dp)
}

/** A drawer height with the style it is drawn in. */
data class DrawerHeight(val height: Dp, val style: DrawerStyle = DrawerStyles.standard)

/**
 * How a drawer's edge is drawn: a draggable drawer opens at [initialDrawerHeight] and may show a
 * drag handle; [width] and [color] give the top border line (no line for 0.dp).
 */
data class DrawerBorderStyle(
    val initialDrawerHeight: Dp = 0.dp,
    val showDragHandle: Boolean = false,
    val dragHandleColor: Color = Color.Unspecified,
    val width: Dp = 1.dp,
    val color: Color = Color.Unspecified,
)

/** The sizes used by [PlexCountryCodePicker]. */
object PlexCountryCodePickerDimensionTokens {
    /**
     * Follows AppShapes.cornerRadius, so the picker's corners change together with the shared
     * radius.
     */
    fun cornerRadius(): Dp = AppShapes.cornerRadius

    fun minHeight(): Dp = 56.dp

    fun paddingStart(): Dp = 12.dp

    fun paddingTop(): Dp = 8.dp

    fun paddingEnd(): Dp = 8.dp

    fun paddingBottom(): Dp = 8.dp

    fun imageSize(): Dp = 24.dp

    fun textSize(): TextUnit = 16.sp

    fun iconSize(): Dp = 16.dp
}
