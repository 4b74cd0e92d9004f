/*
 * Returns nothing; the grant result arrives only through the ActionCallback.
 */
package via.rider.interfaces;

import via.rider.infra.interfaces.ActionCallback;

/**
 * Asks for a permission and calls back with whether it was granted.
 */
public interface PermissionRequester {
    void requestPermission(ActionCallback<Boolean> onResult);
}
