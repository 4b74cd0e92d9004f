/*
 * Builds the display model for one sub service from an account entry and an optional service
 * entry. Id, title and description come from the service entry first, then the account entry, then
 * an empty string. Image values are kept only when they parse with a URI scheme.
 */
package via.rider.features.subservices.mapper

import androidx.core.net.toUri
import via.rider.features.subservices.models.SubServiceModel
import via.rider.frontend.entity.rider.services.AccountSubServiceEntity
import via.rider.frontend.entity.rider.services.FlexityServiceEntity

class SubServiceMapper {
    private fun isAbsoluteUrl(url: String): Boolean {
        return url.toUri().scheme != null
    }

    fun toSubServiceModel(
        accountEntity: AccountSubServiceEntity,
        flexityEntity: FlexityServiceEntity?
    ): SubServiceModel {
        val isAbsoluteLogoUrl = flexityEntity?.logoUrl

        val isAbsoluteIconUrl = accountEntity.icon_url

        return SubServiceModel(
            id = flexityEntity?.id ?: accountEntity.type ?: "",
            title = flexityEntity?.name ?: accountEntity.name ?: "",
            description = flexityEntity?.description ?: accountEntity.description ?: "",
            logoUrl = isAbsoluteLogoUrl?.takeIf { isAbsoluteUrl(it) }?.toUri(),
            iconUrl = isAbsoluteIconUrl?.takeIf { isAbsoluteUrl(it) }?.toUri()
        )
    }
}
