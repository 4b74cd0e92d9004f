package via.rider.features.service_area.module

import via.rider.features.service_area.mapper.ServiceAreaMapper

/**
 * Holds the one service area mapper for code outside injection.
 */
object ServiceAreaMapperModule {
    private val mapper: ServiceAreaMapper by lazy { ServiceAreaMapper() }

    @JvmStatic
    fun provideServiceAreaMapper(): ServiceAreaMapper = mapper

    @JvmStatic
    fun getServiceAreaMapper(): ServiceAreaMapper = mapper

    @JvmStatic
    fun getMapper(): ServiceAreaMapper = mapper
}
