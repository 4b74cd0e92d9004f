package via.smvvm.transitions;

import via.smvvm.StateViewModel;
import via.statemachine.State;

/**
 * Describes a transition between a start state class and an end state class for a given view
 * model.
 */
public interface TransitionDefinition<T extends StateViewModel> {

    void setViewModel(T viewModel);

    /**
     * Called with the concrete states so the animator can depend on their payloads.
     */
    TransitionAnimator createTransition(State from, State to);

    /**
     * @return the state
     */
    Class<? extends State> getStartStateClass();

    /**
     * @return the state
     */
    Class<? extends State> getEndStateClass();

    /**
     * @return the view model
     */
    T getViewModel();

}
