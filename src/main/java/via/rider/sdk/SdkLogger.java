/*
 * Each debug, info and error call is forwarded unchanged to the logger given at construction, and
 * the message and throwable are passed through as received.
 */
package via.rider.sdk;

import com.pelvevan.rider.sdk.radar.RadarLogger;

import via.rider.infra.logging.ViaLogger;

/**
 * Hands an SDK's log lines to the app's logger.
 */
public class SdkLogger implements RadarLogger {

    /**
     * Set once in the constructor; every log level writes through this one logger.
     */
    private final ViaLogger logger;

    public SdkLogger(ViaLogger logger) {
        this.logger = logger;
    }

    @Override
    public void debug(String message) {
        logger.debug(message);
    }

    @Override
    public void info(String message) {
        logger.info(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logger.error(message, throwable);
    }
}
