/*
 * Flow helpers for the sub-service flow: one narrows state-machine events to the drawer's, the
 * other turns loader visibility into a callback.
 */
package via.rider.features.subservices.usecase

import android.view.View
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import via.rider.statemachine.events.idle.PickupDropoffBottomStateChangedEvent
import via.rider.statemachine.events.idle.PickupDropoffBottomStateInitEvent
import via.statemachine.Event

/**
 * Keeps only the events of the pick-up/drop-off drawer: its initialisation and its changes of
 * state.
 */
fun Flow<Event<*>?>.filterDrawerEvents(): Flow<Event<*>> =
    filterNotNull().filter { event ->
        event is PickupDropoffBottomStateInitEvent || event is PickupDropoffBottomStateChangedEvent
    }

/**
 * Collects the loader's visibility and calls [onLoaderHidden] each time the loader goes from shown
 * to hidden, i.e. when a sub-service switch has finished. A loader that starts hidden calls
 * nothing.
 */
suspend fun Flow<Int>.handleLoaderVisibility(onLoaderHidden: () -> Unit) {
    // Local to one collection, so each call starts as if the loader had never been shown.
    var wasVisible = false
    collect { visibility ->
        if (visibility == View.VISIBLE) {
            wasVisible = true
        } else if (wasVisible) {
            wasVisible = false
            // Example: VISIBLE, INVISIBLE, GONE calls once, at INVISIBLE. Any value other than
            // VISIBLE counts as hidden, and because the flag is reset, the later GONE is ignored.
            onLoaderHidden()
        }
    }
}
