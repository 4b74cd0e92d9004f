package via.rider.statemachine.states.interfaces;

/**
 * Marks the states shown while the e-mail verification status is refreshed; the map marker
 * progress shows in them.
 */
public interface RefreshEmailVerificationStateInterface {
}
