package via.rider.features.splash.usecase.cache

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import via.rider.frontend.entity.location.CityInfo

/**
 * Stores the rider's current city. The value is nullable: storing null replaces the cached city,
 * which is how the city manager clears it.
 */
class CityDataCache(
    sharedPreferences: SharedPreferences,
    gson: Gson,
    val context: Context,
) : SharedPrefsCache<CityInfo?>("get_city_key", sharedPreferences, gson)
