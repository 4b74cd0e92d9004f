/*
 * An event whose payload is a ViaLatLng, which getPayloadClassType reports. It declares support
 * only when the current state is SetDestinationState or SetOnMapDestinationState.
 */
package via.rider.statemachine.events.idle;

import java.util.Arrays;
import java.util.List;

import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.statemachine.states.idle.SetDestinationState;
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState;
import via.statemachine.Event;
import via.statemachine.State;

public class ClickSetDestinationEvent extends Event<ViaLatLng>
{
    @Override
    public Class getPayloadClassType()
    {
        return ViaLatLng.class;
    }

    @Override
    public List<Class<? extends State>> getSupportedCurrentStates()
    {
        return Arrays.asList(SetDestinationState.class,
                SetOnMapDestinationState.class);
    }
}
