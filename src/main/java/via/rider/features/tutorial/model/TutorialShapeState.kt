/*
 * The single shape state holds the registered shapes and a mutable, nullable tooltip position
 * registration.
 */
package via.rider.features.tutorial.model

sealed class TutorialShapeState {

    data class ShapeList(
        val shapeList: List<ComposableRegistration>,
        var tooltipListShapePositionState: ComposableRegistration?,
    ) : TutorialShapeState()

}
