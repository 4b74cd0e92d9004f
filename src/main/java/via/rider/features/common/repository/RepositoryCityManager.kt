package via.rider.features.common.repository

/**
 * The city repository under the name the background city refresh uses for it.
 */
typealias RepositoryCityManager = CityRepository
