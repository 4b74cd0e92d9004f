/*
 * Exposes the tenant id. getTenant has a default body that returns getTenantId, so an
 * implementation needs to supply only getTenantId.
 */
package via.rider.features.tenant

/**
 * Tells which tenant (operator deployment) the app belongs to; the headers interceptor sends it
 * with every request.
 */
interface TenantRepository {
    fun getTenantId(): String

    /** The same id, as the request headers read it. */
    fun getTenant(): String = getTenantId()
}
