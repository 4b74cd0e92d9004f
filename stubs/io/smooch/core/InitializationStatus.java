// Stand-in for the Smooch chat SDK (not served by Maven Central): the outcome of init.
package io.smooch.core;

public enum InitializationStatus {
    SUCCESS,
    /** The settings carried no integration id, so no conversation was set up. */
    INVALID_ID
}
