/*
 * Reads the state once, then tests it against each class in turn; an empty argument list yields
 * false.
 */
package via.rider.statemachine

/**
 * True when the current state is an instance of any of the given classes; subclasses count.
 */
fun TripStateMachine.isAnyOfStates(vararg stateClasses: Class<*>): Boolean {
    val currentState = state
    return stateClasses.any { it.isInstance(currentState) }
}
