package via.rider.statemachine.states.proposal.preschedule;

/**
 * Marks the preschedule states that are steps of the booking flow (details, extra passengers,
 * timeslots, proposals). Going back from a step goes straight to the previous step.
 */
public interface IPrescheduleStepState {
}
