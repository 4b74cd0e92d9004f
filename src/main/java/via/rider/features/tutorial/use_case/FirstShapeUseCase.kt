/*
 * Resolves to the first registered shape; first() throws NoSuchElementException on an empty list,
 * whereas the union strategy returns null.
 */
package via.rider.features.tutorial.use_case

import via.rider.features.tutorial.model.ComposableRegistration

object FirstShapeUseCase : TutorialShapeUseCase {

    override fun resolveShape(tutorialShapeList: List<ComposableRegistration>): ComposableRegistration {
        return tutorialShapeList.first()
    }

}
