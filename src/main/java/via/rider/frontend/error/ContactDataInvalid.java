/*
 * Reports rejected phone or email details, handing message, error name and uuid to APIError
 * without change.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the contact details (phone or email) are not valid.
 */
public class ContactDataInvalid extends APIError {

    public ContactDataInvalid(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
