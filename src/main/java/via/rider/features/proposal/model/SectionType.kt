/*
 * Enumerates proposal section kinds, each with an optional string resource id for its heading.
 */
package via.rider.features.proposal.model

import androidx.annotation.StringRes
import ridewithvia.RMVOnDemand.R

/**
 * Title defaults to null, yet every constant here supplies one.
 */
enum class SectionType(
    @StringRes val title: Int? = null,
) {
    MicroTransit(R.string.micro_transit_section_title),
    InterModal(R.string.intermodal_section_title),
    ThirdParty(R.string.externalProvidersProposalsSectionTitle),
    BookableFR(R.string.bookable_fr_section_title),
    PublicTransportation(R.string.public_transportation_section_title),
}
