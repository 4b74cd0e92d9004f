package via.rider.features.splash.usecase.cache

import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The preferences and Gson instance the splash caches are kept with, obtained through
 * [CacheProvider] by code outside injection.
 */
class SplashCacheStore(
    val sharedPreferences: SharedPreferences,
    val gson: Gson,
)
