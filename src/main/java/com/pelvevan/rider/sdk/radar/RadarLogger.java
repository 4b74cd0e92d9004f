/*
 * Lets the host app receive the SDK's debug, info and error messages, errors with their throwable.
 */
package com.pelvevan.rider.sdk.radar;

/**
 * Where the Radar SDK writes its log lines; the hosting app supplies it.
 */
public interface RadarLogger {

    void debug(String message);

    void info(String message);

    void error(String message, Throwable throwable);
}
