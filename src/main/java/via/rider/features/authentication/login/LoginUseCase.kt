/*
 * Builds one VerificationRequest per call from the injected repositories and providers, and sends
 * it at once. The listeners passed in travel with the request. No state is kept between calls.
 */
package via.rider.features.authentication.login

import via.rider.features.authentication.AuthenticationClient
import via.rider.features.city.CityManager
import via.rider.frontend.entity.verification.VerificationType
import via.rider.frontend.request.VerificationRequest
import via.rider.frontend.response.VerificationResponse
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.repository.CredentialsRepository
import via.rider.repository.LocalRiderConfigurationRepository
import via.rider.util.ClientInfoProvider

/**
 * Starts the phone verification of a login or a phone change: asks the server to send a code by
 * SMS or call. The request carries the stored credentials (null before login), the current city,
 * the client details, the token of the authentication client (null when none was obtained) and
 * the code length the rider configuration asks for (left out when not configured).
 */
class LoginUseCase(
    private val credentialsRepository: CredentialsRepository,
    private val cityManager: CityManager,
    private val clientUtil: ClientInfoProvider,
    private val localRiderConfigurationRepository: LocalRiderConfigurationRepository,
    private val authenticationClient: AuthenticationClient,
) {

    /**
     * @param phoneNumber the phone number in E.164 format, country code included.
     */
    fun startVerification(
        phoneNumber: String,
        verificationType: VerificationType,
        responseListener: ResponseListener<VerificationResponse>,
        errorListener: ErrorListener,
    ) {
        // Absent credentials turn the Optional into null. The token, city id and client info are
        // all read at call time.
        VerificationRequest(
            credentialsRepository.credentials.orElse(null),
            phoneNumber,
            null,
            verificationType,
            authenticationClient.getToken(),
            cityManager.getCityId(),
            clientUtil.createClientInfo(),
            responseListener,
            errorListener,
            numberOfDigits(),
        ).send()
    }

    /**
     * The configured code length as text; null (not sent) when no length is configured.
     */
    private fun numberOfDigits(): String? {
        // runCatching turns any failure while reading the configuration into null. A broken
        // configuration then just leaves out the digit count instead of stopping verification.
        val codeLength = runCatching {
            localRiderConfigurationRepository.getPhoneVerificationConfigurations()?.codeLength
        }.getOrNull()
        // Only positive lengths survive: 6 gives "6", while 0, a negative value or null gives
        // null.
        return codeLength?.takeIf { it > 0 }?.toString()
    }
}
