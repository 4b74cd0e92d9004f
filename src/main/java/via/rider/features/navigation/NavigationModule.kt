/*
 * Each call builds a new dispatcher; whether one is shared depends on the scope the graph gives
 * this binding.
 */
package via.rider.features.navigation

/**
 * Provides the map screen's navigation dispatcher.
 */
class NavigationModule {
    fun provideNavigationDispatcher(): NavigationDispatcher = NavigationDispatcher()
}
