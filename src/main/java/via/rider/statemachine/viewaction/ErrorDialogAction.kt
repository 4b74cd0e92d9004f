package via.rider.statemachine.viewaction

import via.rider.infra.entity.announcement.AnnouncementButtonAction
import via.statemachine.utils.ActionCallback

/**
 * Payload of the view action that shows an error as an announcement or, without one, as an error
 * dialog. The callback gets true when the rider confirms the dialog.
 */
class ErrorDialogAction(
    val error: Throwable?,
    val callback: ActionCallback<Boolean>,
    actions: Map<AnnouncementButtonAction, AnnouncementAction> = emptyMap()
) : AnnouncementViewAction(error, null, actions)
