package via.rider.features.service_area.repo.polygons

import com.google.gson.reflect.TypeToken
import via.rider.frontend.response.ServiceAreaResponse

/**
 * Lets Gson read the cached service area response back with its full type.
 */
internal class ServiceAreaTypeToken : TypeToken<ServiceAreaResponse>()
