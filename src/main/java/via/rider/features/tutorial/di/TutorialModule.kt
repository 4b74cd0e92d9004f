/*
 * Supplies a TutorialRepository bound to the given Context and a new
 * HomeSearchScreenTutorialModelBuilder; each call builds a fresh instance, so callers share
 * nothing through this module.
 */
package via.rider.features.tutorial.di

import android.content.Context
import via.rider.features.tutorial.factory.HomeSearchScreenTutorialModelBuilder
import via.rider.features.tutorial.repository.TutorialRepository

class TutorialModule {

    fun provideTutorialRepository(context: Context): TutorialRepository {
        return TutorialRepository(context)
    }

    fun provideHomeSearchScreenTutorialModelBuilder(): HomeSearchScreenTutorialModelBuilder {
        return HomeSearchScreenTutorialModelBuilder()
    }

}
