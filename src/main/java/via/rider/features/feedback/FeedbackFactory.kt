/*
 * Builds the feedback feature's objects by plain constructor calls, so each method returns a new
 * instance wired from the arguments and the factory keeps no state. Nothing is reused between
 * calls, so a caller that wants the dialog manager and the checker to share one
 * LastFeedbackRepository or RideFeedbackSQLRepository must create it once here and pass the same
 * instance to both.
 */
package via.rider.features.feedback

import android.content.Context
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.repository.CredentialsRepository
import via.rider.repository.LastFeedbackRepository
import via.rider.repository.RideFeedbackSQLRepository
import via.rider.repository.RideRepository
import via.rider.repository.UserHelpInfoRepository

class FeedbackFactory {

    fun createFeedbackDialogManager(
        credentialsRepository: CredentialsRepository,
        rideRepository: RideRepository,
        lastFeedbackRepository: LastFeedbackRepository,
        rideFeedbackSQLRepository: RideFeedbackSQLRepository,
        userHelpInfoRepository: UserHelpInfoRepository
    ): FeedbackDialogManager {
        return FeedbackDialogManager(
            credentialsRepository,
            rideRepository,
            lastFeedbackRepository,
            rideFeedbackSQLRepository,
            userHelpInfoRepository
        )
    }

    fun createLastFeedbackRepository(appContext: Context):LastFeedbackRepository{
        return LastFeedbackRepository(appContext)
    }

    /**
     * The reader passed here is the checker's only source of ride state; it is read on every call,
     * not copied at construction.
     */
    fun createRideFeedbackChecker(
        rideFeedbackSQLRepository: RideFeedbackSQLRepository,
        lastFeedbackRepository: LastFeedbackRepository,
        currentRideStateRepository: RideStateReader
    ): RideFeedbackChecker {
        return RideFeedbackChecker(rideFeedbackSQLRepository, lastFeedbackRepository, currentRideStateRepository)
    }

    fun createRideFeedbackSQLRepository(appContext: Context):RideFeedbackSQLRepository{
        return RideFeedbackSQLRepository(appContext)
    }
}
