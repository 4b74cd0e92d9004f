/*
 * Builds a display name from a PersonName, putting the last name first when the app configuration
 * asks for a swap and the first name first otherwise. A missing configuration map means the
 * default order.
 */
package via.rider.common

import android.content.res.Resources
import ridewithvia.RMVOnDemand.R
import via.rider.frontend.entity.person.PersonName
import via.rider.repository.LocalRiderConfigurationRepository

/**
 * Helper class to format passenger full name based on remoteConfig
 */
class PersonNameFormatter(
    private val resources: Resources,
    private val repository: LocalRiderConfigurationRepository
) {
    fun formatName(name: PersonName): String {
        val appConfigMap = repository.getAppConfigurationMap()

        return if(appConfigMap == null || !appConfigMap.shouldSwapFirstLastNames()) {
            joinNames(name.firstName, name.lastName)
        } else {
            joinNames(name.lastName, name.firstName)
        }
    }

    /**
     * If both parts are present, they are joined through the profile_user_name string resource. If
     * only one is present, that part is returned as it is. For example, first "Ana" with no last
     * name gives "Ana". If both are null, the result is empty.
     */
    private fun joinNames(firstPart: String?, lastPart: String?): String {
        return if(firstPart != null && lastPart != null) {
            resources.getString(R.string.profile_user_name, firstPart, lastPart)
        } else {
            firstPart ?: lastPart ?: ""
        }
    }
}
