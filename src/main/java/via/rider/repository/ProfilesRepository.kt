/*
 * Switches the rider's active persona by sending a ChangePersonaRequest, recording analytics first
 * and, on success, updating the account's stored personas before the caller hears back. Errors go
 * straight to the caller's listener with no local state change.
 */
package via.rider.repository

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.account.data_manager.AccountManager
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.person.PersonaInfo
import via.rider.frontend.request.ChangePersonaRequest
import via.rider.frontend.response.ChoosePersonaResponse
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.util.LoginAnalyticsUtil
import via.rider.util.ProfileUtils

@StabilityInferred(parameters = 0)
class ProfilesRepository(private val currentRideStateRepository: RideStateReader) {

    fun changePersona(credentials: WhoAmI, cityId: Long,
        clientDetails: ClientInfo, activePersona: PersonaInfo?,
        chosenPersona: PersonaInfo, accessFromScreen: AccessFromScreenEnum?,
        responseListener: ResponseListener<ChoosePersonaResponse>,
        errorListener: ErrorListener
    ) {

        // Tracking runs before the request is sent, together with the current ride status, so it
        // is recorded even if the change later fails.
        ProfileUtils.trackPersonaChange(activePersona, chosenPersona, accessFromScreen,
            currentRideStateRepository.rideStatus)

        val body = ChangePersonaRequest(credentials, cityId, clientDetails,
            chosenPersona.personaId,
            { AccountManager.getInstance().updatePersonas(it.personas)
                LoginAnalyticsUtil.onPersonasChanged()
                responseListener.onResponse(it)
            }, errorListener)

        body.send()
    }
}
