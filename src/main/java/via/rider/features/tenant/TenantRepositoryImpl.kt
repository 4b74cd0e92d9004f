/*
 * Implements TenantRepository by reading the tenant id from a string resource. The class is open,
 * so subclasses can override it, and it passes its own name to the base repository.
 */
package via.rider.features.tenant

import android.content.Context
import ridewithvia.RMVOnDemand.R
import via.rider.infra.repository.BaseRepository

open class TenantRepositoryImpl(
    private val appContext: Context
) : BaseRepository(appContext, "tenant_repository"), TenantRepository {

    /**
     * The tenant id comes from a string resource, so it is fixed per app build and not stored in
     * the repository's preferences.
     */
    override fun getTenantId(): String {
        return appContext.getString(R.string.string_tenant_id)
    }
}
