/*
 * Runtime annotation for event handler classes; being @Inherited, a subclass of an annotated
 * handler carries the same event list unless it declares its own.
 */
package via.statemachine.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import via.statemachine.Event;

/**
 * Names the events an event handler class is registered for; the state machine routes an event
 * only to handlers whose annotation lists its exact class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface AutoEventHandler {

    Class<? extends Event>[] events();
}
