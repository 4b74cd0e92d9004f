package via.rider.frontend;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Retrofit POST method whose JSON body should carry the rider's "whos_asking" credentials.
 * WhoAmIPostInterceptor reads it at run time from the call's Invocation tag, so it must be kept
 * until run time.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodMarker {
}
