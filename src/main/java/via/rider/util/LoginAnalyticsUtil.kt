/*
 * Both event methods log the rider in through mParticle's identity API before logging a custom
 * Transaction event with the login type and source, so the event comes after the identification
 * call; profile changes only refresh the profile_type attribute on the current user.
 */
package via.rider.util

import android.app.Activity
import com.mparticle.MParticle
import com.mparticle.identity.IdentityApiRequest
import via.rider.analytics.utils.AnalyticsProfileUtils
import via.rider.infra.analytics.AnalyticsLogger
import via.rider.model.MParticleLoginType

/**
 * Tells analytics who the rider is when they sign in or sign up, and keeps the rider's analytics
 * attributes (the current profile) up to date.
 */
object LoginAnalyticsUtil {

    /**
     * The rider signed in: the analytics user becomes this rider and the login is logged with its
     * type and the screen it happened on.
     */
    @JvmStatic
    fun logLogin(activity: Activity?, loginType: MParticleLoginType, email: String?, riderId: String?, source: String?) {
        identify(email, riderId)
        logEvent("login", loginType, source)
    }

    /**
     * The rider signed up and gave their details.
     */
    @JvmStatic
    fun logSignupInfo(activity: Activity?, loginType: MParticleLoginType, email: String?, riderId: String?, source: String?) {
        identify(email, riderId)
        logEvent("signup_info", loginType, source)
    }

    /**
     * The rider switched or changed profiles.
     */
    @JvmStatic
    fun onPersonasChanged() {
        refreshUserAttributes()
    }

    /**
     * Sets the current profile type on the analytics user.
     */
    @JvmStatic
    fun refreshUserAttributes() {
        // With no mParticle instance, identity API or current user this does nothing.
        MParticle.getInstance()?.Identity()?.currentUser
            ?.setUserAttribute("profile_type", AnalyticsProfileUtils.getProfileType())
    }

    private fun identify(email: String?, riderId: String?) {
        // Without an mParticle instance no identity is sent, yet the caller still goes on to log
        // its event.
        val identity = MParticle.getInstance()?.Identity() ?: return
        val request = IdentityApiRequest.withEmptyUser()
            .apply {
                // Empty or null values are left off, so with both missing the login goes out for
                // an empty user.
                if (!email.isNullOrEmpty()) this.email(email)
                if (!riderId.isNullOrEmpty()) this.customerId(riderId)
            }
            .build()
        identity.login(request)
    }

    private fun logEvent(eventName: String, loginType: MParticleLoginType, source: String?) {
        // A null source is put in the map as is; the login type is sent by its value property.
        AnalyticsLogger.logCustomEvent(
            eventName,
            MParticle.EventType.Transaction,
            mapOf("login_type" to loginType.value, "source" to source)
        )
    }
}
