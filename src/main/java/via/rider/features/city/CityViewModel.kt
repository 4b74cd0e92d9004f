package via.rider.features.city

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mparticle.MParticle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import via.rider.frontend.entity.location.CityInfo
import via.rider.infra.logging.ViaLogger
import via.rider.model.RiderStatus
import via.rider.repository.RideRepository

/**
 * A view model that saves the city info and applies its city id to the current user
 */
class CityViewModel(private val cityManager: CityManager, private val rideRepository: RideRepository) : ViewModel() {

    /**
     * Runs on the IO dispatcher because the save goes to the city cache; a null cityInfo makes the
     * whole call a no-op.
     */
    fun saveCity(cityInfo: CityInfo?, riderStatus: RiderStatus?) = viewModelScope.launch(Dispatchers.IO) {
        cityInfo?.let {
            // We should not update city in case of in ride
            if (!rideRepository.rideId.isPresent && riderStatus != RiderStatus.REQUESTED_RIDE) {
                LOGGER.debug("Saving city id (assume ride id is not exists - user is not on the ride")
                cityManager.saveCityInfo(it)
            }
            // The user attribute is applied even during a ride, when the stored city is left
            // unchanged.
            applyCityToUser(it)
        }
    }

    private fun applyCityToUser(cityInfo: CityInfo) {
        MParticle.getInstance()?.Identity()?.currentUser?.let {
            // Writes only when the value differs, so repeated saves of the same city do not resend
            // the attribute.
            if (it.userAttributes["city_id"] != cityInfo.cityId) {
                it.setUserAttribute("city_id", cityInfo.cityId)
            }
        }
    }

    companion object {
        /**
         * The logger associated with this viewmodel
         */
        val LOGGER = ViaLogger.getLogger(CityViewModel::class.java)
    }

}
