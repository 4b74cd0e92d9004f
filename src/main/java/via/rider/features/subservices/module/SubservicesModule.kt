/*
 * Gives code built outside injection the sub-service selection store, fetched from the entry point
 * anew on each call.
 */
package via.rider.features.subservices.module

import via.rider.features.subservices.repository.SubServiceSelectorRepository

/**
 * Sub-service dependencies for code built outside injection.
 */
object SubservicesModule {

    /**
     * Lets Java call getInstance() statically; it returns this object.
     */
    @JvmStatic
    fun getInstance(): SubservicesModule = this

    /**
     * The store of the rider's selected sub service.
     */
    fun getSubservicesDataSource(): SubServiceSelectorRepository =
        SubServiceEntryPoint.get().getSubServiceSelectorRepository()
}
