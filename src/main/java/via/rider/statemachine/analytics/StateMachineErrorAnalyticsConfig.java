/*
 * Supplies fixed settings for state machine error analytics: an mParticle Other event type, the
 * event name android_statemachine_error, a 1500 limit on stack trace length, and the package name
 * given to the constructor.
 */
package via.rider.statemachine.analytics;

import com.mparticle.MParticle;

import via.statemachine.analytics.IStateMachineErrorAnalyticsLogConfig;

public class StateMachineErrorAnalyticsConfig implements IStateMachineErrorAnalyticsLogConfig
{
    String packageName;

    public StateMachineErrorAnalyticsConfig(String packageName)
    {
        this.packageName = packageName;
    }

    @Override
    public String getType()
    {
        return MParticle.EventType.Other.toString();
    }

    @Override
    public String getName()
    {
        return "android_statemachine_error";
    }

    @Override
    public String getAppPackageName()
    {
        return packageName;
    }

    @Override
    public int getMaxStackTraceLength()
    {
        return 1500;
    }

}
