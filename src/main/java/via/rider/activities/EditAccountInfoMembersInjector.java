/*
 * Static setters that write EditAccountInfoActivity's two support fields; each takes the activity
 * and one dependency and assigns it directly, with no checks.
 */
package via.rider.activities;

import via.rider.features.support.DefaultSupportEmailProvider;
import via.rider.features.support.SupportEmailSender;

/**
 * Field injectors for the support helpers EditAccountInfoActivity declares.
 */
public final class EditAccountInfoMembersInjector {
    /**
     * Private, so the class is used only through its static setters.
     */
    private EditAccountInfoMembersInjector() {
    }

    public static void injectSupportHelper(EditAccountInfoActivity instance, SupportEmailSender supportEmailSender) {
        // The SupportEmailSender is stored in the field named supportManager.
        instance.supportManager = supportEmailSender;
    }

    public static void injectSupportService(EditAccountInfoActivity instance, DefaultSupportEmailProvider supportEmailProvider) {
        instance.supportLauncher = supportEmailProvider;
    }
}
