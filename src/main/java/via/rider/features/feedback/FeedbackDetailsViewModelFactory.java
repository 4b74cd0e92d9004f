/*
 * Supplies the ride-feedback SQL repository to Dagger by calling the factory module's
 * createRideFeedbackSQLRepository with the given context.
 */
package via.rider.features.feedback;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.RideFeedbackSQLRepository;

/**
 * Factory for the store of rides whose feedback was sent; the feedback factory builds it.
 */
public abstract class FeedbackDetailsViewModelFactory implements Factory<RideFeedbackSQLRepository> {
  public static RideFeedbackSQLRepository provideFeedbackDetailsViewModel(FeedbackFactory instance, Context context) {
    // A null result from the module throws NullPointerException here rather than reaching injected
    // code.
    return Preconditions.checkNotNullFromProvides(instance.createRideFeedbackSQLRepository(context));
  }
}
