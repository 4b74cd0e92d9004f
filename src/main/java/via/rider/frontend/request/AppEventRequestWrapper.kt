package via.rider.frontend.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.entity.rider.AcceptedAgreementsForProposalOptionsList

/**
 * The payload of an app event ("event_info"). Each event fills in only the part it is about; the
 * parts left null are not sent.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class AppEventRequestWrapper @JvmOverloads constructor(
    /**
     * The announcement the rider acted on.
     */
    @get:JsonProperty("announcement_id") val announcementId: String? = null,
    /**
     * The agreements the rider accepted, per proposal option.
     */
    @get:JsonProperty("accepted_agreements_for_proposal_options")
    val acceptedAgreementsForProposalOptions: AcceptedAgreementsForProposalOptionsList? = null
)
