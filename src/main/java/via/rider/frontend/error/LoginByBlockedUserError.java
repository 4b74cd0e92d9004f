/*
 * Reports a login by a blocked user; its FrontendError constant, LoginByBlockedUser, lacks this
 * class's Error suffix.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the user is blocked and cannot log in (server name "LoginByBlockedUser").
 */
public class LoginByBlockedUserError extends APIError {

    public LoginByBlockedUserError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
