/*
 * An extension that ties the activity's dialog manager to its lifecycle. Non-null dialog models
 * from the manager's flow go to a DialogModelCollector, which gets the activity both as its
 * context and as its target.
 */
package via.rider.activities

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

fun ViaRiderActivity.listenToDialogManager() {
  lifecycleScope.launch {
    // Collection restarts on each STARTED and stops below it, so dialogs are never shown while the
    // activity is stopped.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
      dialogManager.dialogFlow.filterNotNull().collect(
          DialogModelCollector(
              activity = this@listenToDialogManager, target = this@listenToDialogManager))
    }
  }
}
