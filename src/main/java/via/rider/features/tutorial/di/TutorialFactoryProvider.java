/*
 * Gets the home-search-screen tutorial model builder from TutorialModule, which needs no inputs,
 * and throws a NullPointerException when the module returns null.
 */
package via.rider.features.tutorial.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.tutorial.factory.HomeSearchScreenTutorialModelBuilder;

public abstract class TutorialFactoryProvider implements Factory<HomeSearchScreenTutorialModelBuilder> {

  public static HomeSearchScreenTutorialModelBuilder provideHomeSearchScreenTutorialModelBuilder(
      TutorialModule tutorialModule) {
    return Preconditions.checkNotNullFromProvides(
        tutorialModule.provideHomeSearchScreenTutorialModelBuilder());
  }
}
