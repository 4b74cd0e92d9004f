/*
 * Creates the mapper on first use and returns that one instance under three accessor names; the
 * mapper keeps no state between calls.
 */
package via.rider.features.service_area.module

import via.rider.features.service_area.mapper.ServiceAreaMapper

/**
 * Holds the one service area mapper for code outside injection.
 */
object ServiceAreaMapperModule {
    private val sharedMapper: ServiceAreaMapper by lazy { ServiceAreaMapper() }

    @JvmStatic
    fun provideServiceAreaMapper(): ServiceAreaMapper = sharedMapper

    @JvmStatic
    fun getServiceAreaMapper(): ServiceAreaMapper = sharedMapper

    @JvmStatic
    fun getMapper(): ServiceAreaMapper = sharedMapper
}
