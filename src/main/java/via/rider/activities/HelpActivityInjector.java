/*
 * Declares the component method that injects SupportCenterActivity, which lives in the support
 * package.
 */
package via.rider.activities;

import via.rider.activities.support.SupportCenterActivity;

/**
 * Lets the activity component inject the help center.
 */
public interface HelpActivityInjector {
    void injectSupportCenterActivity(SupportCenterActivity activity);
}
