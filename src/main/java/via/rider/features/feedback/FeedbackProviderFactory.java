/*
 * Produces the RideFeedbackChecker through the feedback module's create method. It uses the SQL
 * feedback repository, the last-feedback repository and the ride state reader.
 */
package via.rider.features.feedback;

import dagger.internal.Factory;

import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.repository.LastFeedbackRepository;
import via.rider.repository.RideFeedbackSQLRepository;

public abstract class FeedbackProviderFactory implements Factory<RideFeedbackChecker> {
  public static RideFeedbackChecker createRideFeedbackChecker(FeedbackFactory instance,
      RideFeedbackSQLRepository rideFeedbackSQLRepository,
      LastFeedbackRepository lastFeedbackRepository,
      RideStateReader rideStateReader) {
    // If the module returns a null checker, an exception is raised here instead of null being
    // supplied.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createRideFeedbackChecker(rideFeedbackSQLRepository, lastFeedbackRepository, rideStateReader));
  }
}
