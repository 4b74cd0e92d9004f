/*
 * Idle state for choosing the destination. It shows the destination button and both address rows,
 * and switches between the read-only and describe rows using the payload's bottom sheet flag.
 */
package via.rider.statemachine.states.idle;

import android.view.View;

import via.rider.statemachine.AnimatedVisibility;
import via.rider.statemachine.payload.IdleStatePayload;

public class SetDestinationState<Payload extends IdleStatePayload> extends IdleState<Payload> {

    /**
     * Once the payload is ready for a proposal the addresses view animates out; before that, or
     * with no payload, it stays visible.
     */
    @Override
    public AnimatedVisibility getAddressesViewVisibility() {
        return isReadyForProposal() ? AnimatedVisibility.ANIMATE_INVISIBLE : AnimatedVisibility.ANIMATE_VISIBLE;
    }

    @Override
    public AnimatedVisibility getDestinationButtonVisibility() {
        return AnimatedVisibility.ANIMATE_VISIBLE;
    }

    @Override
    public int getOriginAddressVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getDestinationAddressVisibility() {
        return View.VISIBLE;
    }

    /**
     * The read-only and describe rows use the payload's isBottomSheetCollapsed, not this state's
     * version. With a payload, exactly one of the two is VISIBLE; with no payload, both are GONE.
     */
    @Override
    public int getReadOnlyDestinationAddressVisibility()
    {
        return (getPayload() != null && getPayload().isBottomSheetCollapsed())
                ? View.VISIBLE
                : View.GONE;
    }

    @Override
    public int getDescribeDestinationAddressVisibility()
    {
        return ( getPayload() != null && !getPayload().isBottomSheetCollapsed())
                ? View.VISIBLE :
                View.GONE;
    }

    @Override
    public int getDescribeOriginAddressVisibility()
    {
        return ( getPayload() != null && !getPayload().isBottomSheetCollapsed())
                ? View.VISIBLE :
                View.GONE;
    }


    public int getDropoffSuggestionsVisibility()
    {
        return View.VISIBLE;
    }

}
