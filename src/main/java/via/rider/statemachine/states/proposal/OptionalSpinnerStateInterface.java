/*
 * Exposes one flag, isSpinnerMode, which chooses between the spinner and the regular options view.
 */
package via.rider.statemachine.states.proposal;

/**
 * A proposal state that can show its options as a spinner; the regular options view is hidden
 * while the spinner mode is on.
 */
public interface OptionalSpinnerStateInterface {

    boolean isSpinnerMode();
}
