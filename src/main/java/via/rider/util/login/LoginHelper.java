/*
 * Starts each login path and reads what the stored rider configuration offers. Phone login sends
 * an SMS code and then opens the code screen. Password login logs an impression and opens the
 * login screen. Web login fetches a single sign-on page and opens it in a web screen or the
 * browser. LoginSession reads the configuration repository once and picks the first non-null
 * integration; build turns it into a LoginHelper holding the same snapshot, and setVisible shows
 * and hides progress views around each request.
 */
package via.rider.util.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Map;

import ridewithvia.RMVOnDemand.R;
import via.rider.activities.EnterVerificationCodeActivity;
import via.rider.activities.LoginActivity;
import via.rider.activities.WebLoginActivity;
import via.rider.analytics.logs.authentication.LoginScreenImpressionAnalyticsLog;
import via.rider.configurations.Country;
import via.rider.features.authentication.login.LoginManager;
import via.rider.features.city.CityManagerProvider;
import via.rider.frontend.entity.person.PhoneDetails;
import via.rider.frontend.entity.rider.configurations.Integration;
import via.rider.frontend.entity.rider.configurations.SignUpConfigurations;
import via.rider.frontend.entity.verification.VerificationType;
import via.rider.frontend.request.GetSsoLoginUrlRequest;
import via.rider.frontend.response.GetRiderConfigurationResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.interfaces.payments.ApiCallback;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint;
import via.rider.util.ClientInfoProvider;

/**
 * The ways a rider logs in: by phone (a verification code is sent and then typed in), by email
 * and password, or through the city's single sign-on integration in a web page. An instance tells
 * which of them the city's rider configuration offers.
 */
public class LoginHelper {

    /**
     * Shared by the static methods to log failed requests and pages that can't be opened.
     */
    private static final ViaLogger logger = ViaLogger.getLogger(LoginHelper.class);

    /**
     * The extra that the phone details travel under in the code screen's intent; the code screen
     * has to read this same key.
     */
    private static final String EXTRA_PHONE_DETAILS = "via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO";

    /**
     * Copied from the LoginSession when built and never changed, so a helper reflects the
     * configuration as it was when getInstance ran.
     */
    @Nullable
    private final GetRiderConfigurationResponse riderConfiguration;
    @Nullable
    private final Integration integration;
    @Nullable
    private final String session;

    /**
     * Private: helpers are made only through LoginSession.build.
     */
    private LoginHelper(@NonNull LoginSession loginSession) {
        this.riderConfiguration = loginSession.getRiderConfiguration();
        this.integration = loginSession.getIntegration();
        this.session = loginSession.getSession();
    }

    /**
     * The login options of the current rider configuration.
     */
    @NonNull
    public static LoginHelper getInstance() {
        // Reads the repository anew on every call, so callers get the current configuration, and a
        // new instance each time.
        return new LoginSession().build();
    }

    /**
     * The login session of the current rider configuration: its single sign-on integration.
     */
    @NonNull
    public static LoginSession getLoginSession() {
        return new LoginSession();
    }

    /**
     * The single sign-on integration offered; null when the city has none.
     */
    @Nullable
    public Integration getIntegration() {
        return integration;
    }

    /**
     * The name the integration is configured under; null without one.
     */
    @Nullable
    public String getSession() {
        return session;
    }

    @Nullable
    public GetRiderConfigurationResponse getRiderConfiguration() {
        return riderConfiguration;
    }

    /**
     * Whether the rider may log in through a single sign-on integration.
     */
    public boolean isSsoEnabled() {
        // True once LoginSession found any non-null integration; the name it is configured under
        // plays no part.
        return integration != null;
    }

    /**
     * The phone number as the login requests send it: in E.164 form, with the country's calling
     * code. A number the phone library cannot read is joined to the calling code digit by digit.
     */
    @NonNull
    public static PhoneDetails createPhoneDetails(@NonNull Country country, @Nullable String phoneNumber) {
        // Every non-digit is dropped first, so "(07700) 900-123" becomes "07700900123"; a null
        // number becomes empty.
        String digits = phoneNumber == null ? "" : phoneNumber.replaceAll("[^0-9]", "");
        String phoneCode = country.getPhoneCode();
        String e164;
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            // Parsed against the country's ISO region, so a national number needs no calling code
            // typed in.
            Phonenumber.PhoneNumber parsed = util.parse(digits, country.getIso());
            e164 = util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            // Fallback: the calling code's digits, then the number without its leading zeros; with
            // code "+44" the digits "07700900123" give "+447700900123". A null code leaves only
            // the "+" and the number.
            String codeDigits = phoneCode == null ? "" : phoneCode.replaceAll("[^0-9]", "");
            e164 = "+" + codeDigits + digits.replaceFirst("^0+", "");
        }
        // Keeps the ISO code, the E.164 text and the calling code exactly as the country gives it,
        // not reduced to digits.
        return new PhoneDetails(country.getIso(), e164, phoneCode);
    }

    /**
     * Logs in by phone: a verification code is sent by SMS, then the code screen opens with the
     * phone details and the given extras. The callback hears of the request's outcome.
     *
     * @param loginFlowHandler opens the code screen when given; otherwise the activity starts it
     */
    public static void startPhoneLogin(@NonNull Activity activity,
                                       @NonNull Bundle extras,
                                       @Nullable LoginFlowHandler loginFlowHandler,
                                       @Nullable View loginStatusView,
                                       @Nullable String phoneNumber,
                                       @NonNull Country country,
                                       @Nullable ApiCallback callback) {
        // Built before the request so the same object goes to both the request and the code
        // screen's intent.
        PhoneDetails phoneDetails = createPhoneDetails(country, phoneNumber);
        // Shown for the length of the request; both outcomes hide it again.
        setVisible(loginStatusView, true);
        LoginManager.fromContext(activity).sendVerificationCode(
                phoneDetails.getE164Format(),
                phoneDetails.getCountryPhoneCode(),
                VerificationType.SMS,
                response -> {
                    setVisible(loginStatusView, false);
                    Intent intent = new Intent(activity, EnterVerificationCodeActivity.class);
                    // The caller's extras go in first, so the phone details below replace any
                    // extra with the same key.
                    intent.putExtras(extras);
                    intent.putExtra(EXTRA_PHONE_DETAILS, phoneDetails);
                    // The callback is told of success only after the code screen has been started,
                    // by the handler or by the activity.
                    if (loginFlowHandler != null) {
                        loginFlowHandler.startVerification(intent);
                    } else {
                        activity.startActivity(intent);
                    }
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                },
                error -> {
                    // On failure no screen opens; the error is logged and passed to the callback
                    // if there is one.
                    setVisible(loginStatusView, false);
                    logger.warning("phone login: the verification code was not sent", error);
                    if (callback != null) {
                        callback.onError(error);
                    }
                });
    }

    /**
     * Opens the email and password login.
     */
    public static void startPasswordLogin(@NonNull Activity activity, @Nullable View loginStatusView,
                                          @NonNull LoginScreenImpressionAnalyticsLog.LoginScreenEntryPoint entryPoint) {
        // Hides the status view, then opens the login screen as a new screen on top, without
        // clearing any screens above an existing one.
        setVisible(loginStatusView, false);
        openPasswordLogin(activity, entryPoint, false);
    }

    /**
     * The same as {@link #startPasswordLogin(Activity, View, LoginScreenImpressionAnalyticsLog.LoginScreenEntryPoint)}.
     */
    public static void startLogin(@NonNull Activity activity, @Nullable View progressView,
                                  @NonNull LoginScreenImpressionAnalyticsLog.LoginScreenEntryPoint entryPoint) {
        startPasswordLogin(activity, progressView, entryPoint);
    }

    /**
     * Brings the rider back to the login screen, above the screens that led here.
     */
    public static void openLoginScreen(@NonNull Activity activity, @Nullable View progressView,
                                       @NonNull LoginScreenImpressionAnalyticsLog.LoginScreenEntryPoint entryPoint) {
        // Unlike startPasswordLogin this passes clearTop, so an existing login screen is reused
        // and the screens above it close.
        setVisible(progressView, false);
        openPasswordLogin(activity, entryPoint, true);
    }

    /**
     * Logs in through the single sign-on integration: the server gives the integration's login
     * page, with the headers as its query parameters, which opens in the app's web login screen
     * or, without a web view, in the browser. The progress view shows while the page is asked
     * for.
     */
    public static void launchWebLogin(@NonNull Activity activity,
                                      @Nullable View progressView,
                                      @NonNull Integration integration,
                                      @Nullable String session,
                                      @Nullable Map<String, String> headers,
                                      boolean useWebview) {
        setVisible(progressView, true);
        // A given session name wins; without one the integration's web integration type names both
        // the request and, later, the web screen.
        String integrationName = session != null ? session : integration.getWebIntegrationType();
        new GetSsoLoginUrlRequest(
                CityManagerProvider.get().getCityId(),
                new ClientInfoProvider(activity).createClientInfo(),
                integrationName,
                response -> {
                    setVisible(progressView, false);
                    // The SAML login page from the server is preferred; when it is empty the
                    // integration's own login page is used.
                    String loginUrl = !TextUtils.isEmpty(response.getSsoSamlLoginUrl())
                            ? response.getSsoSamlLoginUrl() : integration.getLoginUrl();
                    openWebLogin(activity, integration, integrationName, loginUrl, headers, useWebview);
                },
                error -> onWebLoginError(activity, progressView, error)
        ).send();
    }

    private static void openWebLogin(@NonNull Activity activity, @NonNull Integration integration,
                                     @Nullable String integrationName,
                                     @Nullable String loginUrl, @Nullable Map<String, String> headers,
                                     boolean useWebview) {
        // With no page nothing opens and no dialog shows; launchWebLogin has already hidden the
        // progress view.
        if (TextUtils.isEmpty(loginUrl)) {
            logger.warning("web login: the integration has no login page");
            return;
        }
        Uri.Builder uri = Uri.parse(loginUrl).buildUpon();
        if (headers != null) {
            // Each header becomes a query parameter, encoded by Uri.Builder, so a header lang=en
            // adds "lang=en" to the query; null headers add nothing.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                uri.appendQueryParameter(header.getKey(), header.getValue());
            }
        }
        Uri loginUri = uri.build();
        // The web screen gets the page plus extras under fixed string keys that it must read the
        // same way: the title, the SSO result and response mode flags, the redirect address, and
        // the integration's name and type.
        if (useWebview) {
            Intent webLoginIntent = new Intent(activity, WebLoginActivity.class);
            webLoginIntent.setData(loginUri);
            webLoginIntent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", activity.getString(R.string.log_in_title));
            webLoginIntent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_IS_SSO_LOGIN_RESULT", true);
            webLoginIntent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_RESPONSE_MODE", true);
            webLoginIntent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL", integration.getRedirectUrl());
            webLoginIntent.putExtra("via.rider.activities.WebLoginActivity.EXTRA_INTEGRATION_NAME", integrationName);
            webLoginIntent.putExtra("via.rider.activities.WebLoginActivity.EXTRA_INTEGRATION_TYPE", integration.getWebIntegrationType());
            activity.startActivity(webLoginIntent);
        } else {
            try {
                // The browser gets only the page; none of the extras above travel with it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, loginUri));
            } catch (ActivityNotFoundException e) {
                // When no activity can view the page the failure is only logged.
                logger.warning("web login: no browser to open the login page", e);
            }
        }
    }

    private static void onWebLoginError(@NonNull Activity activity, @Nullable View progressView, @NonNull APIError error) {
        // The progress view is hidden first, so it never stays up after a failed request.
        setVisible(progressView, false);
        logger.warning("web login: the login page was not given", error);
        // Only a ViaRiderActivity can show the error dialog; other activities just log the error.
        if (activity instanceof via.rider.activities.ViaRiderActivity) {
            ((via.rider.activities.ViaRiderActivity) activity).showErrorDialog(error, null);
        }
    }

    private static void openPasswordLogin(@NonNull Activity activity,
                                          @NonNull LoginScreenImpressionAnalyticsLog.LoginScreenEntryPoint entryPoint,
                                          boolean clearTop) {
        // The impression is logged before the screen starts, with the sign-up type, which may be
        // null.
        new LoginScreenImpressionAnalyticsLog(getSignUpType(), entryPoint).track();
        Intent intent = new Intent(activity, LoginActivity.class);
        if (clearTop) {
            // CLEAR_TOP closes the screens above an existing login screen, and SINGLE_TOP hands
            // that screen the intent instead of making a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
    }

    @Nullable
    private static String getSignUpType() {
        SignUpConfigurations signUpConfigurations = LocalRiderConfigurationRepositoryEntrypoint.get().getSignUpConfigurations();
        // Null when the configuration has no sign-up settings.
        return signUpConfigurations == null ? null : signUpConfigurations.getSignUpType();
    }

    private static void setVisible(@Nullable View view, boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view gives up its layout space; a null view
            // is skipped.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the verification code screen of a phone login (e.g. for a result).
     */
    public interface LoginFlowHandler {
        /**
         * The intent already holds the caller's extras and the phone details; the handler only has
         * to start it.
         */
        void startVerification(@NonNull Intent verificationIntent);
    }

    /**
     * The login options read from the stored rider configuration: its first single sign-on
     * integration and the name it is configured under.
     */
    public static class LoginSession {
        @Nullable
        private final GetRiderConfigurationResponse riderConfiguration;
        @Nullable
        private final Integration integration;
        @Nullable
        private final String session;

        /**
         * Reads the repository once, here; later changes to the configuration don't reach this
         * session.
         */
        public LoginSession() {
            LocalRiderConfigurationRepository repository = LocalRiderConfigurationRepositoryEntrypoint.get();
            riderConfiguration = repository.getRiderConfigurationResponse();
            Map<String, Integration> integrations = repository.getIntegrations();
            Map.Entry<String, Integration> first = null;
            if (integrations != null) {
                // Takes the first entry, in the map's iteration order, whose integration isn't
                // null; null entries are skipped, and a null or empty map leaves both integration
                // and session null.
                for (Map.Entry<String, Integration> entry : integrations.entrySet()) {
                    if (entry.getValue() != null) {
                        first = entry;
                        break;
                    }
                }
            }
            integration = first == null ? null : first.getValue();
            // The session is the map key the integration is stored under, which launchWebLogin
            // then prefers as the integration name.
            session = first == null ? null : first.getKey();
        }

        @Nullable
        public GetRiderConfigurationResponse getRiderConfiguration() {
            return riderConfiguration;
        }

        @Nullable
        public Integration getIntegration() {
            return integration;
        }

        @Nullable
        public String getSession() {
            return session;
        }

        @NonNull
        public LoginHelper build() {
            // The helper copies this session's three values, so both describe the same snapshot.
            return new LoginHelper(this);
        }
    }

    /**
     * The Google sign-in settings: the OAuth web client id from the app's
     * "default_web_client_id" string resource (absent when the app has none).
     */
    @NonNull
    public GoogleSignInConfig getGoogleSignInConfig() {
        // A new config is built on every call, reading the string resource by name each time.
        return new GoogleSignInConfig(via.rider.util.TextFormatHelper.getStringByName(
                via.rider.ViaRiderApplication.getInstance(), "default_web_client_id"));
    }

    /** Google sign-in is offered only when a web client id is configured. */
    public boolean isGoogleSignInEnabled() {
        // A null or empty client id turns Google sign-in off.
        return !android.text.TextUtils.isEmpty(getGoogleSignInConfig().getWebClientKey());
    }

    /**
     * Plain holder of the web client id read from resources.
     */
    public static class GoogleSignInConfig {
        @Nullable
        private final String webClientKey;

        public GoogleSignInConfig(@Nullable String webClientKey) {
            this.webClientKey = webClientKey;
        }

        @Nullable
        public String getWebClientKey() {
            return webClientKey;
        }
    }
}
