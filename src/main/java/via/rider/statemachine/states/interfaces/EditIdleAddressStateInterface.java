/*
 * Defaults for the address-editing screen: the inputs, clear buttons, progress and suggestions
 * view start hidden, and each editing state overrides what it shows.
 */
package via.rider.statemachine.states.interfaces;

import android.view.View;

import via.rider.statemachine.payload.EditIdleAddressStatePayload;

public interface EditIdleAddressStateInterface
{
    /**
     * Every editing state carries an edit payload.
     */
    EditIdleAddressStatePayload getStatePayload();

    /**
     * The inputs default to INVISIBLE, which keeps their layout space, while the other hidden
     * defaults use GONE.
     */
    default int getOriginInputAddressVisibility()
    {
        return View.INVISIBLE;
    }

    default int getDestinationInputAddressVisibility()
    {
        return View.INVISIBLE;
    }

    default int getAddressesSuggestionsProgressVisibility()
    {
        return View.GONE;
    }

    default int getClearDestinationInputButtonVisibility()
    {
        return View.GONE;
    }

    default int getClearOriginInputButtonVisibility()
    {
        return View.GONE;
    }

    default int getAddressSuggestionsViewVisibility()
    {
        return View.GONE;
    }

    /**
     * Unlike the other defaults the list is VISIBLE, and neither editing state overrides it.
     */
    default int getAddressSuggestionsListVisibility()
    {
        return View.VISIBLE;
    }
}
