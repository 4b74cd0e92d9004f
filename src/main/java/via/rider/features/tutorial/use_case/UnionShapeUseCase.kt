/*
 * Merges all registered shapes into their bounding rectangle. It starts from the first shape's
 * corners and widens outward to the smallest top-left and the largest bottom-right coordinates.
 * The result is a TutorialShapeRect with zero padding.
 */
package via.rider.features.tutorial.use_case

import androidx.compose.ui.unit.dp
import via.rider.features.tutorial.model.BottomRightPoint
import via.rider.features.tutorial.model.ComposableRegistration
import via.rider.features.tutorial.model.TopLeftPoint
import via.rider.features.tutorial.model.TutorialOffset

object UnionShapeUseCase : TutorialShapeUseCase {

    override fun resolveShape(tutorialShapeList: List<ComposableRegistration>): ComposableRegistration? {
        // An empty list yields null, so callers must handle the case where no shape exists.
        if (tutorialShapeList.isEmpty()) return null

        var topLeftX = tutorialShapeList[0].topLeft.x
        var topLeftY = tutorialShapeList[0].topLeft.y
        var bottomRightY = tutorialShapeList[0].bottomRight.y
        var bottomRightX = tutorialShapeList[0].bottomRight.x

        val tutorialBasicPadding = TutorialOffset(x = 0.dp, y = 0.dp)

        // Example: the rectangles (10,20)-(50,60) and (30,5)-(80,40) give (10,5)-(80,60);
        // comparing the first shape again leaves the start values unchanged.
        tutorialShapeList.forEach { shape ->
            val topLeft = shape.topLeft
            val bottomRight = shape.bottomRight

            topLeftX = minOf(topLeftX, topLeft.x)
            topLeftY = minOf(topLeftY, topLeft.y)
            bottomRightY = maxOf(bottomRightY, bottomRight.y)
            bottomRightX = maxOf(bottomRightX, bottomRight.x)
        }

        return ComposableRegistration.TutorialShapeRect(
            topLeft = TopLeftPoint(x = topLeftX, y = topLeftY),
            bottomRight = BottomRightPoint(x = bottomRightX, y = bottomRightY),
            basicPadding = tutorialBasicPadding,
        )
    }
}
