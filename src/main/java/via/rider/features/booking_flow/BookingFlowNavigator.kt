package via.rider.features.booking_flow

import android.content.res.Resources
import via.rider.features.dialog.DialogManager
import via.rider.statemachine.TripStateMachine

/**
 * The navigator of the booking flow, provided per retained activity with the dialog queue, the
 * trip state machine and the resources its dialogs are built from.
 */
class BookingFlowNavigator(
    val dialogManager: DialogManager,
    val tripStateMachine: TripStateMachine,
    val resources: Resources,
)
