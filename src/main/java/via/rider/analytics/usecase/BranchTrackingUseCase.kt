/*
 * Sets Branch tracking to match the given setting, negating it because Branch's call takes a
 * disable flag.
 */
package via.rider.analytics.usecase

import io.branch.referral.Branch
import via.rider.infra.logging.ViaLogger

class BranchTrackingUseCase {

    fun setBranchTracking(isTrackingEnabled: Boolean) {
        try {
            Branch.getInstance().disableTracking(!isTrackingEnabled)
        } catch (npe: NullPointerException) {
            logger.warning("Branch SDK is not initialized")
        } catch (e: Exception) {
            logger.warning("Branch SDK unexpected error", e)
        }
    }

    companion object {
        private val logger: ViaLogger = ViaLogger.getLogger(BranchTrackingUseCase::class.java)
    }
}
