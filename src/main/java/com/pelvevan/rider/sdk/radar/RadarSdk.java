package com.pelvevan.rider.sdk.radar;

/**
 * The Radar SDK as the app sees it. Builds that include the SDK provide an implementation, created
 * by name with (publishable key, metadata, logger, context).
 */
public interface RadarSdk {

    /** Reports a named event to Radar. */
    void sendEvent(String eventName);
}
