/*
 * Loads the travel reasons for the current rider and city and passes the outcome to three
 * observers supplied by the caller. The credentials and client info are built again on every read
 * of their properties. loadTravelReasons copies them, with the city info, into locals before
 * checking them for null. When all three are present, it observes the loader's LiveData on the
 * given owner and maps Loading, Success and Error onto the progress, data and error observers.
 * Otherwise it reports an error at once.
 */
package via.rider.components.details

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import via.rider.ViaRiderApplication
import via.rider.features.city.CityManagerProvider
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.response.TravelReasonResponse
import via.rider.infra.frontend.repository.core.Resource
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

class BookingDetailsViewModel : ViewModel() {

    private val travelReasonsLoader = TravelReasonsLoader()

    private val credentials: WhoAmI?
        get() {
            val credentialsOptional =
                CredentialsRepository(
                    ViaRiderApplication.getInstance()
                ).credentials
            // An empty Optional becomes null, so callers need only a null check.
            return if (!credentialsOptional.isPresent) {
                null
            } else credentialsOptional.get()
        }

    val clientDetails: ClientInfo?
        get() = ClientInfoProvider(ViaRiderApplication.getInstance()).createClientInfo()

    fun loadTravelReasons(
        owner: LifecycleOwner,
        progressObserver: Observer<Boolean>,
        observer: Observer<TravelReasonResponse>,
        errorObserver: Observer<Exception>
    ) {
        // These are read once into locals so the null check and the request use the same values,
        // because each property read creates a new repository or provider.
        val cachedCredentials = credentials
        val currentCityInfo = CityManagerProvider.createCityManager().getCityInfo()
        val clientInfo = clientDetails
        if (cachedCredentials != null && currentCityInfo != null && clientInfo != null) {
            travelReasonsLoader.fetchTravelReasons(
                cachedCredentials, currentCityInfo.cityId, clientInfo
            ).observe(owner) { resource ->
                when (resource) {
                    is Resource.Loading -> progressObserver.onChanged(true)
                    is Resource.Success -> {
                        // Progress is switched off before the data or error is delivered, so the
                        // observers see loading end first.
                        progressObserver.onChanged(false)
                        observer.onChanged(resource.data)
                    }
                    is Resource.Error -> {
                        progressObserver.onChanged(false)
                        errorObserver.onChanged(resource.error)
                    }
                }
            }
        } else {
            // Progress is switched off here even though it was never switched on. The error
            // message does not say which of the three values was missing.
            progressObserver.onChanged(false)
            errorObserver.onChanged(Exception("Missing info for calling the loadTravelReasons API"))
        }
    }
}
