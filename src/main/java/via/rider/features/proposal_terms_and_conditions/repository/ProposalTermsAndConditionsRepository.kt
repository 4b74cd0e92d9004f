/*
 * Records a rider's acceptance of one agreement for one proposal option by sending a
 * TERMS_AND_CONDITION_APPROVAL app event. It exposes the callback-based request as a suspend call
 * returning Result.
 */
package via.rider.features.proposal_terms_and_conditions.repository

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import via.rider.features.city.CityManager
import via.rider.frontend.entity.rider.AcceptedAgreementsForProposalOptionsList
import via.rider.frontend.entity.rider.AppEventAcceptedAgreementsForProposalOptions
import via.rider.frontend.request.AppEventRequestWrapper
import via.rider.frontend.request.SendAppEventRequest
import via.rider.frontend.response.SendAppEventResponse
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

class ProposalTermsAndConditionsRepository(
    private val credentialsRepository: CredentialsRepository,
    private val cityManager: CityManager,
    private val clientUtil: ClientInfoProvider,

) {

    suspend fun acceptTermsAndConditions(
        proposalOptionId: String,
        agreementId: String
    ): Result<SendAppEventResponse> {

        // The coroutine suspends until the request calls back. Success resumes with
        // Result.success(response) and failure resumes with Result.failure(error), so errors reach
        // the caller as a value instead of a thrown exception. Missing credentials or city info
        // are sent as null. For option "opt-1" and agreement "a-1", the payload holds one entry
        // pairing "opt-1" with the list ["a-1"].
        return suspendCancellableCoroutine { continuation ->


            SendAppEventRequest(
                credentialsRepository.credentials.orElse(null),
                cityManager.getCityInfo()?.cityId,
                clientUtil.createClientInfo(),
                "TERMS_AND_CONDITION_APPROVAL",
                AppEventRequestWrapper(
                    acceptedAgreementsForProposalOptions = AcceptedAgreementsForProposalOptionsList(
                        listOf(
                            AppEventAcceptedAgreementsForProposalOptions(
                                proposalOptionId,
                                listOf(agreementId)
                            )
                        )
                    )
                ),
                { response -> continuation.resume(Result.success(response)) },
                { error -> continuation.resume(Result.failure(error)) }
            ).send()
        }

    }


}
