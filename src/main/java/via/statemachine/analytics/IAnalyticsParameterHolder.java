/*
 * Supplies values AnalyticsContext reads anew whenever a log asks; a null map is skipped.
 */
package via.statemachine.analytics;

import java.util.HashMap;

/**
 * An object whose values are added to the analytics logs it is registered for in the
 * {@link AnalyticsContext}.
 */
public interface IAnalyticsParameterHolder {

    HashMap<String, String> getAnalyticsParameters();
}
