/*
 * Builds NotificationsManager through the module from a Context and the PermissionsHelper, in that
 * argument order. Dagger resolves both from their bindings, and a null manager throws
 * NullPointerException.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.notifications.NotificationsManager;
import via.rider.util.PermissionsHelper;

public abstract class NotificationsManagerFactory implements Factory<NotificationsManager> {
    public static NotificationsManager provideNotificationsManager(ViaRiderModule module, Context context, PermissionsHelper permissionsHelper) {
        return Preconditions.checkNotNullFromProvides(module.provideNotificationsManager(context, permissionsHelper));
    }
}
