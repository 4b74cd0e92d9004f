package via.rider.features.im_late.mapper

/**
 * The mapper of "I'm late" rebookings under the name the trip details use for it.
 */
typealias ImLateDataObjectMapper = ImLateProposalMapper
