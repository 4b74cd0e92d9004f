/*
 * Supplies FeedbackDialogManager to Dagger: the static method passes the five repositories
 * unchanged to the module's createFeedbackDialogManager and returns what it builds.
 */
package via.rider.features.feedback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.CredentialsRepository;
import via.rider.repository.LastFeedbackRepository;
import via.rider.repository.RideFeedbackSQLRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.UserHelpInfoRepository;

/**
 * Factory for the rate-and-tip dialog manager; the feedback factory builds it.
 */
public abstract class FeedbackDialogFactory implements Factory<FeedbackDialogManager> {
  /**
   * The instance is the module object that does the building; this method adds only the null
   * check.
   */
  public static FeedbackDialogManager createFeedbackDialogManager(FeedbackFactory instance,
      CredentialsRepository credentialsRepository, RideRepository rideRepository,
      LastFeedbackRepository lastFeedbackRepository, RideFeedbackSQLRepository rideFeedbackSQLRepository,
      UserHelpInfoRepository userHelpInfoRepository) {
    // A null manager from the module throws NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.createFeedbackDialogManager(credentialsRepository,
        rideRepository, lastFeedbackRepository, rideFeedbackSQLRepository, userHelpInfoRepository));
  }
}
