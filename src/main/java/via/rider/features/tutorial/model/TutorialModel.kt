/*
 * Defines two handler kinds: one holds a string key, and one holds an action and an enabled check
 * assigned after construction.
 */
package via.rider.features.tutorial.model

sealed class TutorialHandler {

    class CallbackHandler protected constructor() : TutorialHandler() {

        lateinit var action: () -> Unit
        lateinit var enabledProvider: () -> Boolean

    }

    class KeyHandler(
        val key: String
    ) : TutorialHandler()
}
