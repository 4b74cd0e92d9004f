/*
 * Strategy that reduces the registered shapes to one; a null result means no shape was resolved.
 */
package via.rider.features.tutorial.use_case

import via.rider.features.tutorial.model.ComposableRegistration

fun interface TutorialShapeUseCase {

    fun resolveShape(tutorialShapeList: List<ComposableRegistration>): ComposableRegistration?

}
