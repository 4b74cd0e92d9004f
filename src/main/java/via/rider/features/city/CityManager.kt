package via.rider.features.city

import via.rider.frontend.entity.location.CityInfo

/**
 * This class is holding the api to manage the city entity as well as call through
 * to the models associated with the city
 */
interface CityManager {

    /**
     * Get's the city info
     * @return The city info retrieved
     */
    fun getCityInfo(): CityInfo?

    /**
     * Saves the city info to the source that implements it
     * @param cityInfo The city info to save.
     */
    fun saveCityInfo(cityInfo: CityInfo?)


    /**
     * This gets the stored city id
     * @return The id for the persisted city id, or [Long.MIN_VALUE] when there is none
     */
    fun getCityId(): Long = getCityInfo()?.cityId ?: Long.MIN_VALUE


    /**
     * Checks if the city manager is has
     * valid value or does it require to be refreshed
     * @return **true** when the city manager is valid. **false** otherwise.
     */

    fun isValid(): Boolean
}
