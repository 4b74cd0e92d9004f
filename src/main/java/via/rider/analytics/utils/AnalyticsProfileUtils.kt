/*
 * Derives the analytics profile label from the current persona in ProfileUtils and writes it into
 * event parameter maps. setProfileAttributes builds on addProfileParams, which builds on
 * getProfileType, so all three report the same label.
 */
package via.rider.analytics.utils

import com.mparticle.MParticle
import via.rider.frontend.entity.person.PersonaType
import via.rider.util.ProfileUtils

/**
 * The rider's current profile (personal or business) as analytics report it.
 */
object AnalyticsProfileUtils {

    /**
     * Key under which the label is stored, both in event params and in mParticle user attributes.
     */
    private const val PROFILE_TYPE_KEY = "profile_type"

    /**
     * "personal" or "business" for the profile the rider rides with now; "personal" without
     * profiles.
     */
    @JvmStatic
    fun getProfileType(): String {
        val type = ProfileUtils.getCurrentPersona()?.personaType
        // Every persona type other than PERSONAL reports business.
        return if (type == null || type == PersonaType.PERSONAL) "personal" else "business"
    }

    /**
     * Adds the profile type to an event's parameters, replacing any value already there.
     */
    @JvmStatic
    fun addProfileParams(params: MutableMap<String, String>) {
        params[PROFILE_TYPE_KEY] = getProfileType()
    }

    /**
     * Adds the profile type to the parameters and also sets them on the analytics user (when
     * mParticle runs), so later events are attributed to the same profile.
     */
    @JvmStatic
    fun setProfileAttributes(params: MutableMap<String, String>) {
        addProfileParams(params)
        // Without a running mParticle or a current user, params are still updated but no user
        // attributes are set.
        val user = MParticle.getInstance()?.Identity()?.currentUser ?: return
        // Every entry of params becomes a user attribute, not only the profile type.
        params.forEach { (key, value) -> user.setUserAttribute(key, value) }
    }
}
