/*
 * An immutable description of a web page to show for a verification step, built by Jackson through
 * the annotated constructor and written back under the same keys. Every value is stored as parsed.
 * Only the allowed-domains getter does work of its own: it hands out a copy.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * A web page to complete a step in (for example 3-D Secure or a payment processor's form): its
 * address and title, the address it redirects to on success, the domains allowed to run
 * JavaScript and the kind of page, for analytics.
 */
public class WebVerificationResponse extends BaseResponse {

    private final String mUrl;
    private final String mTitle;
    private final String mSuccessRedirectUrl;
    /**
     * Holds the list Jackson parsed, or null when the key is absent.
     */
    private final List<String> mJavaScriptAllowedDomains;
    /**
     * Plain text rather than an enum, so a new kind of page from the server parses without
     * failing.
     */
    private final String mWebViewType;

    @JsonCreator
    public WebVerificationResponse(@JsonProperty("uuid") String uuid,
                                   @JsonProperty("url") String url,
                                   @JsonProperty("title") String title,
                                   @JsonProperty("success_redirect_url") String successRedirectUrl,
                                   @JsonProperty("java_script_allowed_domains") List<String> javaScriptAllowedDomains,
                                   @JsonProperty("web_view_type") String webViewType) {
        super(uuid);
        mUrl = url;
        mTitle = title;
        mSuccessRedirectUrl = successRedirectUrl;
        mJavaScriptAllowedDomains = javaScriptAllowedDomains;
        mWebViewType = webViewType;
    }

    @JsonProperty("url")
    public String getUrl() {
        return mUrl;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("success_redirect_url")
    public String getSuccessRedirectUrl() {
        return mSuccessRedirectUrl;
    }

    @JsonProperty("java_script_allowed_domains")
    public ArrayList<String> getJavaScriptAllowedDomains() {
        // Returns a new ArrayList, so a caller that edits the result changes only its copy. For
        // example, if a caller adds "x" to the result, the next call still returns the original
        // entries. Null stays null rather than becoming an empty list, so an absent key can be
        // told apart from an empty one.
        return mJavaScriptAllowedDomains == null ? null : new ArrayList<>(mJavaScriptAllowedDomains);
    }

    @JsonProperty("web_view_type")
    public String getWebViewType() {
        return mWebViewType;
    }
}
