/*
 * Adds an optional page-ready hook, which does nothing by default, to the URL allowlist checks.
 */
package via.rider.interfaces.web;

public interface WebViewCallback extends WebUrlValidator {
    default void onPageReady() {
    }
}
