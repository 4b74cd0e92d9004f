/*
 * Wraps the single URL string returned when single sign-on starts, beside the uuid that
 * BaseResponse keeps. Jackson sets it from sso_saml_login_url through the creator, and the getter
 * writes that key back.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Where the single sign-on login of an integration starts.
 */
public class GetSSOLoginUrlResponse extends BaseResponse {

    /**
     * Stored as received with no parsing or checks. Null when the key is absent.
     */
    private final String mSsoSamlLoginUrl;

    @JsonCreator
    public GetSSOLoginUrlResponse(@JsonProperty("uuid") String uuid,
                                  @JsonProperty("sso_saml_login_url") String ssoSamlLoginUrl) {
        super(uuid);
        mSsoSamlLoginUrl = ssoSamlLoginUrl;
    }

    @JsonProperty("sso_saml_login_url")
    public String getSsoSamlLoginUrl() {
        return mSsoSamlLoginUrl;
    }
}
