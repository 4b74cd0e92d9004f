package via.rider.features.extra_passengers.di.repository

/**
 * The booking flow's step state, kept by the extra passengers repository.
 */
typealias MultiProposalFlowHelperRepository = ExtraPassengersRepository
