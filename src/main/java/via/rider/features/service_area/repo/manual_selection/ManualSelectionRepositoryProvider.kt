/*
 * Builds a whitelists repository from a context-backed local repository and the networking module
 * returned by NetworkingModule.get(), creating a new instance on each call.
 */
package via.rider.features.service_area.repo.manual_selection

import android.content.Context
import via.rider.frontend.network.NetworkingModule

class ManualSelectionRepositoryProvider {

    companion object {
        @JvmStatic
        fun createManualSelectionRepository(context: Context): ManualSelectionWhitelistsRepository {
            return ManualSelectionWhitelistsRepository(
                localRepository = ManualSelectionLocalRepository(context),
                legacyNetworkingDI = NetworkingModule.get()
            )
        }

        /** [createManualSelectionRepository] under the name the repositories container calls. */
        @JvmStatic
        fun provideManualSelectionRepository(context: Context): ManualSelectionWhitelistsRepository =
            createManualSelectionRepository(context)
    }
}
