/*
 * An event whose payload is an AddressFinderResult for the origin address response. It lists
 * IdleState as its only supported current state, and its payload class getter returns that result
 * type.
 */
package via.rider.statemachine.events.idle;

import java.util.Arrays;
import java.util.List;

import via.rider.statemachine.states.idle.IdleState;
import via.rider.util.address.finder.AddressFinderResult;
import via.statemachine.Event;
import via.statemachine.State;

public class OriginAddressResponseEvent extends Event<AddressFinderResult>
{

    @Override
    public Class getPayloadClassType()
    {
        return AddressFinderResult.class;
    }

    @Override
    public List<Class<? extends State>> getSupportedCurrentStates()
    {
        return Arrays.asList(IdleState.class);
    }
}
