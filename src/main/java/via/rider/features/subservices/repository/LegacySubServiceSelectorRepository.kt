/*
 * Reads and deletes a sub service selection that was stored as a whole account entity in the old
 * preferences store, whose name equals its single key.
 */
package via.rider.features.subservices.repository

import android.content.Context
import via.rider.frontend.entity.rider.services.AccountSubServiceEntity
import via.rider.infra.repository.BaseRepository

class LegacySubServiceSelectorRepository(
    context: Context
) : BaseRepository(context, "via.rider.repository.SUB_SERVICE_SELECTED") {
    fun getLegacySubService(): AccountSubServiceEntity? {
        // A null result is what the migrator treats as nothing to migrate.
        return getObject(
            KEY_SUB_SERVICE_SELECTED,
            AccountSubServiceEntity::class.java
        )
    }

    fun clearLegacySubService() {
        remove(KEY_SUB_SERVICE_SELECTED)
    }

    companion object {
        private const val KEY_SUB_SERVICE_SELECTED = "via.rider.repository.SUB_SERVICE_SELECTED"
    }
}
