/*
 * Runtime annotation that AutoStateAnalyticsHandler.register reads; it is not inherited, so each
 * log class must declare it itself.
 */
package via.statemachine.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import via.statemachine.State;

/**
 * Put on a state analytics log: the log is sent each time one of the named states is entered.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoStateAnalytics {

    Class<? extends State>[] states();
}
