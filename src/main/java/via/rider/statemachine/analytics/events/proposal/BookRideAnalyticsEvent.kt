/*
 * Builds the "BookRide" transaction analytics event, which requires operational consent and has
 * the origin "legs_details". At construction it reads the state the rider is leaving. Only when
 * that state's payload is a ProposalStatePayload does it copy every entry from buildProposalParams
 * for the selected proposal into the event's parameters; otherwise no proposal parameters are
 * added.
 */
package via.rider.statemachine.analytics.events.proposal

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.statemachine.analytics.ProposalAnalytics
import via.rider.statemachine.payload.ProposalStatePayload
import via.sdk.consentmanager.ConsentType
import via.statemachine.State

internal class BookRideAnalyticsEvent constructor(
    private val previousState: State<*>
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)), ProposalAnalytics {

    /**
     * This must stay above the init block. Kotlin runs property initializers and init blocks in
     * declaration order, so if it were placed below, it would still be null when passed to
     * buildProposalParams.
     */
    private val polygonUseCase: GetPolygonByLocation =
        GetPolygonByLocation(PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate())

    override fun getName(): String = "BookRide"

    override fun getType(): String = MParticle.EventType.Transaction.toString()

    override val origin: String
        get() = "legs_details"

    init {
        if (previousState.statePayload is ProposalStatePayload) {
            val statePayload = previousState.statePayload as ProposalStatePayload
            buildProposalParams(previousState, statePayload.selectedProposalContainer, polygonUseCase)
                .forEach { addParameter(it.key, it.value) }
        }
    }
}
