/*
 * Forwards each DialogModel from a collected flow to the dialog manager of `activity`, which shows
 * it on `target`, a separately supplied activity that may differ.
 */
package via.rider.activities

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.dialog.models.DialogModel

internal class DialogModelCollector(
  private val activity: ViaRiderActivity,
  private val target: ViaRiderActivity
) : FlowCollector<DialogModel> {

  override suspend fun emit(value: DialogModel) = handleDialogModel(value)

  private fun handleDialogModel(dialogModel: DialogModel) {
    ViaRiderActivity.logger.debug("Dialog Model received from DialogManager flow: $dialogModel")
    activity.dialogManager.showDialogs(target, dialogModel)
  }
}
