package via.rider.features.booking_flow.di

import via.rider.features.booking_flow.BookingFlowNavigator

/**
 * Activity-scoped entry point handing out the booking flow's navigator.
 */
interface BookingFlowEntryPoint {
    fun getBookingFlowNavigator(): BookingFlowNavigator
}
