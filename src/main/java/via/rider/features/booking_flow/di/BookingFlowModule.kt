package via.rider.features.booking_flow.di

import android.content.res.Resources
import via.rider.features.booking_flow.BookingFlowNavigator
import via.rider.features.dialog.DialogManager
import via.rider.statemachine.TripStateMachine

/**
 * Builds the booking flow's navigator.
 */
class BookingFlowModule {

    fun provideBookingFlowNavigator(
        dialogManager: DialogManager,
        tripStateMachine: TripStateMachine,
        resources: Resources,
    ): BookingFlowNavigator = BookingFlowNavigator(dialogManager, tripStateMachine, resources)
}
