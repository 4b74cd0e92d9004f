/*
 * Binds the shared-preferences cache to the POI-type list under the fixed key poi_types_key, using
 * the given Gson.
 */
package via.rider.features.poi.repository

import android.content.SharedPreferences
import com.google.gson.Gson
import via.rider.features.poi.entity.PoiType
import via.rider.features.splash.usecase.cache.SharedPrefsCache

class PoiTypesStorage(sharedPreferences: SharedPreferences, gson: Gson) : SharedPrefsCache<List<PoiType>>(
    "poi_types_key",
    sharedPreferences,
    gson
) {
}
