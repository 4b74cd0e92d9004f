/*
 * Idle state for choosing the origin. It shows the origin button and the origin row, keeps the
 * read-only destination row hidden, and ties the read-only and describe rows to the bottom sheet
 * position.
 */
package via.rider.statemachine.states.idle;

import android.view.View;

import via.rider.statemachine.AnimatedVisibility;
import via.rider.statemachine.payload.IdleStatePayload;

public class SetOriginState<Payload extends IdleStatePayload> extends IdleState<Payload> {

    @Override
    public AnimatedVisibility getOriginButtonVisibility() {
        return AnimatedVisibility.ANIMATE_VISIBLE;
    }

    @Override
    public int getOriginAddressVisibility() {
        return View.VISIBLE;
    }

    /**
     * Uses this state's isBottomSheetExpanded, so the row is GONE only when the sheet is expanded.
     * A collapsed, half-expanded or unresolved sheet gives VISIBLE.
     */
    @Override
    public int getReadOnlyOriginAddressVisibility()
    {
        return  isBottomSheetExpanded()
                ? View.GONE
                : View.VISIBLE;
    }

    @Override
    public int getReadOnlyDestinationAddressVisibility()
    {
        return View.GONE;
    }

    /**
     * The describe rows need a payload whose bottom sheet is not collapsed; with no payload they
     * are GONE.
     */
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
}
