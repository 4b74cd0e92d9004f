package via.rider.features.idle

import android.content.res.Resources
import via.rider.features.dialog.DialogManager

/**
 * The navigator of the idle (home) state, provided per retained activity with the dialog queue and
 * the resources its dialogs are built from.
 */
class IdleNavigator(
    val dialogManager: DialogManager,
    val resources: Resources,
)
