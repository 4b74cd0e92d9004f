/*
 * Records which tutorials were shown as boolean flags in the base repository's TUTORIAL_OVERLAY
 * store, keyed by tutorial key; a key never marked reads as not shown.
 */
package via.rider.features.tutorial.repository

import android.content.Context
import via.rider.infra.repository.BaseRepository

class TutorialRepository(context: Context) : BaseRepository(context, TUTORIAL_OVERLAY) {

    fun markTutorialShown(tutorialKey: String) {
        setBoolean(tutorialKey, true)
    }

    fun isTutorialShown(tutorialKey: String): Boolean {
        return getBoolean(tutorialKey, false)
    }

    companion object {
        private const val TUTORIAL_OVERLAY = "via.rider.features.tutorial.TUTORIAL_OVERLAY"
    }
}
