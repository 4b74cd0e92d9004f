/*
 * Mirrors the three Resource subclasses, one constant each, for use in switch statements.
 */
package via.rider.infra.frontend.repository.core;

/**
 * The state a Resource is in.
 */
public enum Status {
    LOADING,
    SUCCESS,
    ERROR
}
