/*
 * Reports an app version the server no longer accepts; the three strings pass unchanged to
 * APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: this app version is no longer supported and must be updated.
 */
public class UnsupportedAppVersion extends APIError {

    public UnsupportedAppVersion(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
