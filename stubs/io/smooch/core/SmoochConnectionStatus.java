// Stand-in for the Smooch chat SDK (not served by Maven Central): the connection state reported to
// the conversation delegate.
package io.smooch.core;

public enum SmoochConnectionStatus {
    CONNECTED,
    DISCONNECTED
}
