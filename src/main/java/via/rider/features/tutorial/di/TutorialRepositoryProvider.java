/*
 * Creates the tutorial repository from TutorialModule with the given Android Context, and throws a
 * NullPointerException if the module returns null.
 */
package via.rider.features.tutorial.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.tutorial.repository.TutorialRepository;

public abstract class TutorialRepositoryProvider implements Factory<TutorialRepository> {

  public static TutorialRepository provideTutorialRepository(TutorialModule tutorialModule, Context context) {
    return Preconditions.checkNotNullFromProvides(tutorialModule.provideTutorialRepository(context));
  }
}
