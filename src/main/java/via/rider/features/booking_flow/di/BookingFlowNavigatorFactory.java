/*
 * Supplies a BookingFlowNavigator by passing the dialog manager, trip state machine and resources
 * to the booking flow module's provider method.
 */
package via.rider.features.booking_flow.di;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.booking_flow.BookingFlowNavigator;
import via.rider.features.dialog.DialogManager;
import via.rider.statemachine.TripStateMachine;

public abstract class BookingFlowNavigatorFactory implements Factory<BookingFlowNavigator> {
  public static BookingFlowNavigator provideBookingFlowNavigator(BookingFlowModule instance,
      DialogManager dialogManager, TripStateMachine tripStateMachine,
      Resources resources) {
    // checkNotNullFromProvides throws if the module method returns null, so no null navigator is
    // handed on.
    return Preconditions.checkNotNullFromProvides(instance.provideBookingFlowNavigator(dialogManager, tripStateMachine, resources));
  }
}
