package via.rider.features.flexity_reader

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Proposal type data for fixed-route proposals; its content is not read by the app.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FixedRoutesData
