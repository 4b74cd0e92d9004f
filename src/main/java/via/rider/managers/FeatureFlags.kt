/*
 * Holds this build's fixed feature switches and defaults, with small wrapper classes that give
 * callers the accessor shapes they use. Most switches derive from a few private constants in the
 * companion object. Changing one constant, for example BILLING_ENABLED, therefore changes every
 * flag and method built on it at once. ConfigFlag instead runs a rule on each call against the
 * rider configuration repository, which may be null.
 */
package via.rider.managers

import android.annotation.SuppressLint
import android.location.Location
import android.provider.Settings
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.configurations.Country
import via.rider.configurations.TemplatesConfigs
import via.rider.repository.LocalRiderConfigurationRepository

/**
 * Build-time switches of this app: which SDKs run, which screens and buttons exist, and the
 * defaults used before the city configuration is known.
 */
class FeatureFlags {

    /**
     * A switch that is on or off for the whole build.
     */
    class Flag(private val enabled: Boolean) {
        /**
         * All four accessors return the same stored value and differ only in name.
         */
        fun isEnabled(): Boolean = enabled
        fun isActive(): Boolean = enabled
        val isOn: Boolean get() = enabled
        fun get(): Boolean = enabled
    }

    /**
     * A build default that can be read as a value.
     */
    class Value<T>(private val value: T) {
        fun getValue(): T = value
    }

    /**
     * A switch that depends on the city's rider configuration.
     */
    class ConfigFlag(private val rule: (LocalRiderConfigurationRepository?) -> Boolean) {
        /**
         * The rule runs on every call, so the result follows the repository's current contents
         * rather than a value fixed at creation.
         */
        fun isEnabled(repository: LocalRiderConfigurationRepository?): Boolean = rule(repository)
    }

    /**
     * An icon chosen for this build.
     */
    class Icon(private val iconRes: Int) {
        fun getIconRes(): Int = iconRes
    }

    object DeviceHelper {
        /**
         * Kiosk builds run on dedicated tablets; this build is not one.
         */
        @JvmStatic
        fun isKioskDevice(): Boolean = KIOSK_MODE

        /**
         * Reads the same KIOSK_MODE constant as isKioskDevice and Kiosk.isEnabled, so all three
         * always return false in this build.
         */
        @JvmStatic
        fun isKiosk(): Boolean = KIOSK_MODE

        /**
         * Reads the ANDROID_ID secure setting through the application's content resolver.
         * Settings.Secure.getString gives null when the setting is absent, hence the nullable
         * type.
         */
        @SuppressLint("HardwareIds")
        @JvmStatic
        fun getDeviceId(): String? =
            Settings.Secure.getString(ViaRiderApplication.getInstance().contentResolver, Settings.Secure.ANDROID_ID)
    }

    object DefaultCountryProvider {
        /**
         * The country the phone number field starts with (no flag drawable).
         */
        @JvmStatic
        fun getDefaultCountry(): Country = Country("United States", "US", "+1", 0)
    }

    /**
     * Fixed answers, except referral, which alone depends on the repository and gives false for a
     * null one.
     */
    object RideCreditFeatures {
        @JvmStatic
        fun isViaPassEnabled(): Boolean = true

        @JvmStatic
        fun isComingSoonEnabled(): Boolean = false

        @JvmStatic
        fun isNoOptionsLayoutEnabled(): Boolean = true

        /**
         * Referring friends is offered where the city's menu has free rides.
         */
        @JvmStatic
        fun isReferFriendsEnabled(repository: LocalRiderConfigurationRepository?): Boolean =
            repository?.isFreeRidesEnabled() ?: false
    }

    /**
     * Follows BILLING_ENABLED, like BILLING, PAYMENT_CHANGE_FLOW and the payment detail methods of
     * the companion.
     */
    object Toggle {
        @JvmStatic
        fun isPaymentMethodEnabled(): Boolean = BILLING_ENABLED
    }

    object Icons {
        @JvmStatic
        fun getReferFriendsIcon(): Int = R.drawable.ic_menu_invite_friends_gift
    }

    object Credit {
        @JvmStatic
        fun isEnabled(): Boolean = true
    }

    object Kiosk {
        @JvmStatic
        fun isEnabled(): Boolean = KIOSK_MODE
    }

    /**
     * Its JvmField and JvmStatic members are exposed to Java as static fields and methods of
     * FeatureFlags.
     */
    companion object {
        /** The flags as one object, for the Java callers that read them through it. */
        @JvmField
        val INSTANCE = this

        /** The same object under the name other Java callers use. */
        @JvmField
        val instance = this

        /** The same object under the name the suggestions adapter uses. */
        @JvmField
        val current = this

        /**
         * Compile-time constants; each flag and method below that reads one changes with it.
         */
        private const val KIOSK_MODE = false
        private const val BILLING_ENABLED = true
        private const val LEANPLUM_ENABLED = true
        private const val APPS_FLYER_ENABLED = false
        private const val LOKALISE_ENABLED = false

        /** Map camera limits and lines. */
        private const val MAX_ZOOM_LEVEL = 21f
        private const val DEFAULT_POLYLINE_WIDTH = 8f

        /**
         * BILLING and PAYMENT_CHANGE_FLOW wrap the same constant, so they always agree.
         */
        @JvmField
        val BILLING = Flag(BILLING_ENABLED)

        @JvmField
        val APPS_FLYER = Flag(APPS_FLYER_ENABLED)

        @JvmField
        val PAYMENT_CHANGE_FLOW = Flag(BILLING_ENABLED)

        @JvmField
        val TOOLBAR_ACTION_BUTTON = Flag(true)

        /**
         * Two Flag objects over one constant, under two names, so they always agree.
         */
        @JvmField
        val LEANPLUM_CONTENT = Flag(LEANPLUM_ENABLED)

        @JvmField
        val leanplum = Flag(LEANPLUM_ENABLED)

        /**
         * The same drawable that Icons.getReferFriendsIcon returns, wrapped as an Icon.
         */
        @JvmField
        val referFriendsIcon = Icon(R.drawable.ic_menu_invite_friends_gift)

        /** Referring friends is offered where the city's menu has free rides. */
        @JvmField
        val referFriendsFeature = ConfigFlag { RideCreditFeatures.isReferFriendsEnabled(it) }

        /** The toolbar's share button is part of this build once the city configuration is known. */
        @JvmField
        val socialButtonFeature = ConfigFlag { it != null }

        /**
         * Fixed on; neither a constant above nor the configuration can turn it off.
         */
        @JvmField
        val FEATURE_COUNTDOWN_TIMER = Flag(true)

        @JvmField
        val enableSwitchOrigin = Flag(true)

        /**
         * No location override in this build: the device location is used.
         */
        @JvmField
        val LOCATION_OVERRIDE = Value<via.rider.frontend.entity.google.Location?>(null)

        /**
         * Where the map starts before any location is known.
         */
        @JvmField
        val defaultLocation = Value(Location("default").apply {
            // Created once when the companion is initialized; every getValue call returns this
            // same instance.
            latitude = 40.7128
            longitude = -74.0060
        })

        /**
         * The app as a whole is enabled (the side menu shows its items).
         */
        @JvmStatic
        fun isEnabled(): Boolean = true

        /**
         * Each of these returns its constant directly, so the answer is fixed for the whole build.
         */
        @JvmStatic
        fun isLeanplumEnabled(): Boolean = LEANPLUM_ENABLED

        @JvmStatic
        fun isAppsFlyerEnabled(): Boolean = APPS_FLYER_ENABLED

        @JvmStatic
        fun isLokaliseEnabled(): Boolean = LOKALISE_ENABLED

        @JvmStatic
        fun isKioskMode(): Boolean = KIOSK_MODE

        /**
         * Fixed false and not tied to any constant above.
         */
        @JvmStatic
        fun isEmployeeClient(): Boolean = false

        @JvmStatic
        fun isRadarSdkEnabled(): Boolean = false

        /**
         * Both payment methods follow BILLING_ENABLED, like Toggle.isPaymentMethodEnabled.
         */
        @JvmStatic
        fun isPaymentDetailsEnabled(): Boolean = BILLING_ENABLED

        @JvmStatic
        fun isNewProfilePaymentFlowEnabled(): Boolean = BILLING_ENABLED

        @JvmStatic
        fun getMaxZoomLevel(): Float = MAX_ZOOM_LEVEL

        /**
         * The start screens of this build: the splash template layout, with no template color
         * (the status bar and background keep the theme's).
         */
        @JvmStatic
        fun getTemplatesConfigs(): TemplatesConfigs = TemplatesConfigs(
            TemplatesConfigs.SplashConfigs(R.layout.splash_template_layout),
            TemplatesConfigs.CommonConfigs(null),
        )

        @JvmStatic
        fun getDefaultPolylineWidth(): Float = DEFAULT_POLYLINE_WIDTH

        @JvmStatic
        fun getDefaultSuggestionIconRes(): Int = R.drawable.ic_dropoff_suggestion

        /**
         * The app name sent in the client identifier.
         */
        @JvmStatic
        fun getAppName(): String =
            ViaRiderApplication.getInstance().applicationInfo.loadLabel(ViaRiderApplication.getInstance().packageManager).toString()
    }
}
