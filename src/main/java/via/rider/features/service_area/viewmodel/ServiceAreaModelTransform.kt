/*
 * Two-argument suspend function that returns the current ServiceAreaModel unchanged and ignores
 * the nullable String argument.
 */
package via.rider.features.service_area.viewmodel

import via.rider.features.service_area.model.ServiceAreaModel

internal class ServiceAreaModelTransform : suspend (ServiceAreaModel, String?) -> ServiceAreaModel {
    override suspend fun invoke(current: ServiceAreaModel, prev: String?): ServiceAreaModel = current
}
