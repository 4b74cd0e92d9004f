/*
 * Builds the PolygonsCache binding by passing the SharedPreferences and Gson instances straight to
 * ServiceAreaModule's provider method.
 */
package via.rider.features.service_area.module;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.service_area.repo.polygons.PolygonsCache;

public abstract class ServiceAreaPolygonsCacheFactory implements Factory<PolygonsCache> {

    public static PolygonsCache provideServiceAreaPolygonsCache(ServiceAreaModule serviceAreaModule, SharedPreferences sharedPreferences, Gson gson) {
        // checkNotNullFromProvides throws rather than returning null, so a module method that
        // yields null fails here when the binding is first requested.
        return Preconditions.checkNotNullFromProvides(serviceAreaModule.provideServiceAreaPolygonsCache(sharedPreferences, gson));
    }

}
