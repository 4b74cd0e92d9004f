package via.rider.features.tutorial.model

import androidx.compose.ui.unit.Dp

/** The top-left corner of a highlighted area, in the screen's coordinates. */
data class TopLeftPoint(val x: Dp, val y: Dp)

/** The bottom-right corner of a highlighted area, in the screen's coordinates. */
data class BottomRightPoint(val x: Dp, val y: Dp)

/** Extra room around a highlighted area. */
data class TutorialOffset(val x: Dp, val y: Dp)
