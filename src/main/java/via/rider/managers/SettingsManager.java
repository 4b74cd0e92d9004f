/*
 * Resolves the backend URL and reads debug and booking-flow switches from the app's default
 * preferences. A lazily built singleton holds the application context. Every getter reads the
 * preferences afresh, so a changed preference shows on the next call without a restart.
 */
package via.rider.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.activities.MapActivityKt;
import via.rider.features.debug.settings.repository.PreferenceKey;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.Optional;
import via.rider.repository.CredentialsRepository;

/**
 * App-wide settings: the backend the app talks to and the debug switches kept in the app's
 * default preferences file under the keys of {@link PreferenceKey}.
 * <p>
 * The server URL is resolved in this order: a custom URL stored under
 * {@code pref_custom_server_base_url}, then the URL chosen under {@code pref_server_base_url},
 * then the built-in default. So writing a custom URL into the preferences points the app at any
 * backend, a local one included.
 */
public class SettingsManager {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(SettingsManager.class);

    /**
     * The production backend; used when no server URL is stored in the preferences.
     */
    static final String DEFAULT_SERVER_URL = "https://api.rides.example/";

    private static final String PREF_ALLOW_RIDE_EDIT = "pref_allow_ride_edit";
    private static final String PREF_ORIGIN_MANUAL_SELECTION = "pref_origin_manual_selection";

    private static volatile SettingsManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private SettingsManager(@NonNull Context context) {
        // Keeping the application context, when there is one, means the singleton does not hold a
        // passed activity alive; the fallback covers a context whose getApplicationContext is
        // null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The same file PreferenceManager.getDefaultSharedPreferences opens.
        mPreferences = mContext.getSharedPreferences(mContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static SettingsManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (SettingsManager.class) {
                if (sInstance == null) {
                    sInstance = new SettingsManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Logs the backend in use; a stored URL without a trailing slash is completed so that
     * Retrofit accepts it.
     */
    public void initialize() {
        String custom = mPreferences.getString(PreferenceKey.pref_custom_server_base_url.name(), null);
        // Only the custom URL is rewritten here. A pref_server_base_url value without a slash is
        // completed by getServerUrl on each read instead.
        if (!TextUtils.isEmpty(custom) && !custom.endsWith("/")) {
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the getServerUrl call below already sees the slash.
            mPreferences.edit().putString(PreferenceKey.pref_custom_server_base_url.name(), custom + "/").apply();
        }
        LOGGER.debug("initialize: server url is " + getServerUrl());
    }

    /**
     * The base URL of the backend, always ending with '/'.
     */
    @NonNull
    public String getServerUrl() {
        String url = mPreferences.getString(PreferenceKey.pref_custom_server_base_url.name(), null);
        // TextUtils.isEmpty treats both null and "" as missing, so an emptied custom URL falls
        // through to the next source.
        if (TextUtils.isEmpty(url)) {
            url = mPreferences.getString(PreferenceKey.pref_server_base_url.name(), null);
        }
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_SERVER_URL;
        }
        // For example, a stored value ending in "api" comes back ending in "api/", while one that
        // already ends in "/" is returned unchanged.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The host of {@link #getServerUrl()}, or the whole URL when it has no host part.
     */
    @NonNull
    public String getHostName() {
        String serverUrl = getServerUrl();
        String host = Uri.parse(serverUrl).getHost();
        // Uri.getHost is null or empty when the string has no authority part, for example a stored
        // value without a scheme; the whole URL is returned then.
        return TextUtils.isEmpty(host) ? serverUrl : host;
    }

    /**
     * True when the app talks to any backend other than the production one.
     */
    public boolean isTestEnvironment() {
        // The comparison uses the resolved URL with its slash, so a stored copy of the default
        // written without the trailing slash still counts as production.
        return !DEFAULT_SERVER_URL.equals(getServerUrl());
    }

    /**
     * Requests go out only when a server URL is known.
     */
    public boolean isConnectionEnabled() {
        return !TextUtils.isEmpty(getServerUrl());
    }

    /**
     * True for a debuggable build.
     */
    public boolean isDebugMode() {
        // FLAG_DEBUGGABLE is the application's debuggable flag from its manifest, so this follows
        // the build, not any preference.
        return (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isKeepScreenOn() {
        // Off when the key was never written, as are the other boolean switches below.
        return mPreferences.getBoolean(PreferenceKey.pref_keep_screen_turned_on.name(), false);
    }

    /**
     * The keep-screen-on mode (same as {@link #isKeepScreenOn()}).
     */
    public boolean isEnabled() {
        return isKeepScreenOn();
    }

    /**
     * The QA mode of SMS verification, where a fixed code is accepted instead of the texted one.
     */
    public boolean isFakeVerificationEnabled() {
        return mPreferences.getBoolean(PreferenceKey.pref_sms_verification_qa_mode.name(), false);
    }

    /**
     * The dropoff-first booking flow: the rider sets the destination before the pickup.
     */
    public boolean isDoFirst() {
        // This one preference backs isDestinationFirstEnabled, isEditingDropoff, isDropoffMode and
        // isPoiEnabled, so changing it switches all of them together.
        return mPreferences.getBoolean(PreferenceKey.pref_use_dropoff_first.name(), false);
    }

    /**
     * The same as {@link #isDoFirst()}: the destination is the address the rider sets first.
     */
    public boolean isDestinationFirstEnabled() {
        return isDoFirst();
    }

    /**
     * In the dropoff-first flow the address being edited, and reset, is the dropoff.
     */
    public boolean isEditingDropoff() {
        return isDoFirst();
    }

    /**
     * The same as {@link #isEditingDropoff()}.
     */
    public boolean isDropoffMode() {
        return isEditingDropoff();
    }

    /**
     * Whether the rider may move the pickup while setting the destination (the current-location
     * button then moves the pickup); off unless switched on in the preferences.
     */
    public boolean getAllowRideEdit() {
        // Read under a key defined in this class rather than under one of PreferenceKey's names.
        return mPreferences.getBoolean(PREF_ALLOW_RIDE_EDIT, false);
    }

    /**
     * Whether a manual-selection polygon tapped while setting the destination sets the origin
     * instead; off unless switched on in the preferences.
     */
    public boolean isOriginManualSelectionEnabled() {
        return mPreferences.getBoolean(PREF_ORIGIN_MANUAL_SELECTION, false);
    }

    /**
     * Whether the map shows its zoom level (a debug switch).
     */
    public boolean isMapDebugEnabled() {
        return mPreferences.getBoolean(PreferenceKey.pref_show_zoom_level_on_map.name(), false);
    }

    /**
     * In the dropoff-first flow the search starts from destination points of interest.
     */
    public boolean isPoiEnabled() {
        return isDoFirst();
    }

    /**
     * The signed-in rider's auth token, or null when nobody is signed in.
     */
    @Nullable
    public String getToken() {
        // The credentials are read again on every call; nothing is cached here.
        Optional<WhoAmI> credentials = new CredentialsRepository(mContext).getCredentials();
        return credentials.isPresent() ? credentials.get().getAuthToken() : null;
    }

    public Class<?> getMapActivityClass() {
        return MapActivityKt.class;
    }

    /**
     * The screen a signed-in rider lands on: the map.
     */
    public Class<?> getHomeActivityClass() {
        // Home and main both resolve through getMapActivityClass, so changing that method moves
        // all three.
        return getMapActivityClass();
    }

    public Class<?> getMainActivityClass() {
        return getMapActivityClass();
    }
}
