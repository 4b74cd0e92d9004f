/*
 * The instance method builds a new router for the injection graph on every call, while both static
 * methods look one up through the provider from the application context, so any activity or view
 * context gives the same lookup; provideRouter only forwards.
 */
package via.rider.features.common.drawer.di

import android.content.Context
import via.rider.features.common.drawer.DrawerRouter

/**
 * Provides the drawer router: the component makes one for the app; code outside injection gets
 * that same router through [DrawerRouterProvider].
 */
class DrawerModule {

    fun provideDrawerRouter(): DrawerRouter = DrawerRouter()

    companion object {
        @JvmStatic
        fun provideDrawerRouter(context: Context): DrawerRouter =
            DrawerRouterProvider.getDrawerRouterFromContext(context.applicationContext)

        @JvmStatic
        fun provideRouter(context: Context): DrawerRouter = provideDrawerRouter(context)
    }
}
