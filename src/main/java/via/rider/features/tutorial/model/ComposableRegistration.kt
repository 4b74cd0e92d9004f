/*
 * Sealed, so code that draws a highlight can match its kinds exhaustively; the rectangle is its
 * only kind.
 */
package via.rider.features.tutorial.model

/**
 * The on-screen area of a composable that a tutorial highlights.
 */
sealed class ComposableRegistration {
    /**
     * Corners in Dp, before any padding is applied.
     */
    abstract val topLeft: TopLeftPoint
    abstract val bottomRight: BottomRightPoint

    /**
     * A rectangle, grown by [basicPadding] on each side when drawn.
     */
    data class TutorialShapeRect(
        override val topLeft: TopLeftPoint,
        override val bottomRight: BottomRightPoint,
        val basicPadding: TutorialOffset,
    ) : ComposableRegistration()
}
