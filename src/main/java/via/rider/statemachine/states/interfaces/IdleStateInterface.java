/*
 * Default visibility answers for idle states, which override what differs. The addresses view
 * animates in, the current-location, origin and destination buttons animate out, the address rows
 * are GONE, and both set buttons are clickable.
 */
package via.rider.statemachine.states.interfaces;

import android.view.View;

import via.rider.statemachine.AnimatedVisibility;
import via.rider.statemachine.payload.IdleStatePayload;
import via.statemachine.StateInterface;

public interface IdleStateInterface<Payload extends IdleStatePayload> extends StateInterface<Payload> {

    default AnimatedVisibility getAddressesViewVisibility()
    {
        return AnimatedVisibility.ANIMATE_VISIBLE;
    }

    /**
     * IdleState and its subclasses do not override this, so the current-location button stays
     * animated out in all of them.
     */
    default AnimatedVisibility getCurrentLocationButtonVisibility()
    {
        return AnimatedVisibility.ANIMATE_INVISIBLE;
    }

    default AnimatedVisibility getDestinationButtonVisibility()
    {
        return AnimatedVisibility.ANIMATE_INVISIBLE;
    }

    default AnimatedVisibility getOriginButtonVisibility()
    {
        return AnimatedVisibility.ANIMATE_INVISIBLE;
    }

    default int getOriginAddressVisibility()
    {
        return View.GONE;
    }

    default int getDestinationAddressVisibility()
    {
        return View.GONE;
    }

    default int getReadOnlyDestinationAddressVisibility()
    {
        return View.GONE;
    }

    default int getReadOnlyOriginAddressVisibility()
    {
        return View.GONE;
    }

    default int getDescribeDestinationAddressVisibility()
    {
        return View.GONE;
    }

    /**
     * Unlike the other address row defaults, this one returns VISIBLE.
     */
    default int getDescribeOiginAddressVisibility()
    {
        return View.VISIBLE;
    }

    default boolean getSetDestinationButtonClickable()
    {
        return true;
    }

    default boolean getSetOriginButtonClickable()
    {
        return true;
    }

}
