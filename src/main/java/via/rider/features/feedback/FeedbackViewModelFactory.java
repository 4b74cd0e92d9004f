/*
 * Supplies the last-feedback repository to Dagger by calling the factory module's
 * createLastFeedbackRepository with the given context.
 */
package via.rider.features.feedback;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.LastFeedbackRepository;

/**
 * Factory for the store of the last ride whose feedback was handled; the feedback factory builds
 * it.
 */
public abstract class FeedbackViewModelFactory implements Factory<LastFeedbackRepository> {
  public static LastFeedbackRepository provideFeedbackViewModel(FeedbackFactory instance, Context context) {
    // A null result from the module throws NullPointerException here rather than reaching injected
    // code.
    return Preconditions.checkNotNullFromProvides(instance.createLastFeedbackRepository(context));
  }
}
