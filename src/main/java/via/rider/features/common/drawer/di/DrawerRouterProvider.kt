/*
 * Looks up the DrawerRouter from the Hilt singleton component for code that cannot receive it by
 * injection. Five public names all call getDrawerRouterFromContext, which resolves this entry
 * point through the application of the given context and returns its router, so the aliases differ
 * only in name.
 */
package via.rider.features.common.drawer.di

import android.content.Context

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import via.rider.ViaRiderApplication
import via.rider.features.common.drawer.DrawerRouter

@JvmDefaultWithCompatibility
@EntryPoint
@InstallIn(SingletonComponent::class)
interface DrawerRouterProvider {

    val drawerRouter: DrawerRouter

    companion object {
        @JvmStatic
        fun getDrawerRouter(context: Context): DrawerRouter =
                getDrawerRouterFromContext(context)

        /** The same as [getDrawerRouter]. */
        @JvmStatic
        fun getInstance(context: Context): DrawerRouter = getDrawerRouterFromContext(context)

        /** The same as [getDrawerRouter]. */
        @JvmStatic
        fun get(context: Context): DrawerRouter = getDrawerRouterFromContext(context)

        /** The same as [getDrawerRouter]. */
        @JvmStatic
        fun provide(context: Context): DrawerRouter = getDrawerRouterFromContext(context)

        /** The same as [getDrawerRouter]. */
        @JvmStatic
        fun from(context: Context): DrawerRouter = getDrawerRouterFromContext(context)

        @JvmStatic
        fun getDrawerRouterFromContext(
                context: Context = ViaRiderApplication.getInstance()
        ): DrawerRouter =
                EntryPointAccessors
                    .fromApplication(context, DrawerRouterProvider::class.java)
                    .drawerRouter
    }
}
