/*
 * A screen implements this one interface to give a web bridge both things it uses.
 */
package via.rider.interfaces.web;

import via.rider.repository.CredentialsRepository;

/**
 * What a web page's JavaScript bridge needs from its screen: the allowed URLs (from
 * WebUrlValidator) and the signed-in rider's credentials.
 */
public interface JsBridge extends WebUrlValidator {
    CredentialsRepository getCredentialsRepository();
}
