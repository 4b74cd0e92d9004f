package via.rider.features.home_search_screen.repo

import via.rider.features.home_search_screen.extension.filterAddressesByQuery
import via.rider.model.SerializableAddress
import via.rider.repository.AddressHistoryRepository

/**
 * The rider's recent addresses, as kept by the address history.
 */
class RecentAddressesRepository(
    private val recentsLocalRepo: AddressHistoryRepository,
) : HomeSearchRepository {

    /**
     * The history keeps the newest address last, so it is read backwards.
     */
    override fun searchRecents(query: String): List<SerializableAddress> =
        recentsLocalRepo.history.asReversed().filterAddressesByQuery(query.trim())
}
