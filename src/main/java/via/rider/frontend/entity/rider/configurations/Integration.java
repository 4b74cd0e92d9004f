/*
 * Holds one external login setup as read from JSON. The annotated constructor maps each key, and
 * the annotated getters write them back. All fields are final, and the URLs are kept as plain
 * strings with no parsing or checks here.
 */
package via.rider.frontend.entity.rider.configurations;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.entity.rider.DisabledAccountFields;

/**
 * An external login service (for example a transit agency's single sign-on): its type name, where
 * its login starts and where it returns, and the profile fields it manages.
 */
public class Integration implements Serializable {

    /**
     * The name says web type, but the value is read from integration_type; the JSON key comes from
     * the annotation, not the field name.
     */
    private final String mWebIntegrationType;
    private final String mLoginUrl;
    private final String mRedirectUrl;
    private final String mProxyWebUrlRedirect;
    /**
     * Uses this package's import of DisabledAccountFields, the same type RiderProfile lists. It is
     * null when the key is absent.
     */
    private final List<DisabledAccountFields> mDisabledAccountFields;

    /**
     * No argument is checked, so any of them may be null.
     */
    @JsonCreator
    public Integration(@JsonProperty("integration_type") String webIntegrationType,
                       @JsonProperty("login_url") String loginUrl,
                       @JsonProperty("redirect_url") String redirectUrl,
                       @JsonProperty("proxy_web_url_redirect") String proxyWebUrlRedirect,
                       @JsonProperty("disabled_account_fields") List<DisabledAccountFields> disabledAccountFields) {
        mWebIntegrationType = webIntegrationType;
        mLoginUrl = loginUrl;
        mRedirectUrl = redirectUrl;
        mProxyWebUrlRedirect = proxyWebUrlRedirect;
        mDisabledAccountFields = disabledAccountFields;
    }

    @JsonProperty("integration_type")
    public String getWebIntegrationType() {
        return mWebIntegrationType;
    }

    @JsonProperty("login_url")
    public String getLoginUrl() {
        return mLoginUrl;
    }

    @JsonProperty("redirect_url")
    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    /**
     * The address a login deep link is forwarded to, with the deep link's query appended.
     */
    @JsonProperty("proxy_web_url_redirect")
    public String getProxyWebUrlRedirect() {
        return mProxyWebUrlRedirect;
    }

    @JsonProperty("disabled_account_fields")
    public List<DisabledAccountFields> getDisabledAccountFields() {
        return mDisabledAccountFields;
    }
}
