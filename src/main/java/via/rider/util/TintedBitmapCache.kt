/*
 * Keeps tinted drawable bitmaps in an LRU cache keyed by drawable and tint color. On a miss it
 * creates them through AppDataUtils.
 */
package via.rider.util

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import androidx.annotation.DrawableRes

/**
 * Cache for the tinting of Icon bitmaps.
 */
class TintedBitmapCache(private val context: Context) {

    /**
     * LruCache counts each entry as 1 unless sizeOf is overridden, so this capacity is a number of
     * bitmaps.
     */
    private val bitmapCache: LruCache<Int, Bitmap> = LruCache(CACHE_SIZE_KB)

    fun getTintedBitmap(
        @DrawableRes drawable: Int,
        tintColor: Int? = null,
        colorToKeep: Int? = null
    ): Bitmap? {
        // colorToKeep is not part of the key, so calls that differ only in it share one bitmap. A
        // null tint is keyed as 0.
        val cacheKey = cacheKey(drawable, tintColor ?: 0)
        if (bitmapCache.get(cacheKey) == null) {
            val result: Bitmap? = AppDataUtils.getTintedBitmap(context, drawable, tintColor, colorToKeep)
            if (result != null) {
                bitmapCache.put(cacheKey, result);
            }
        }
        // If creation returns null, nothing is stored and null is returned.
        return bitmapCache[cacheKey]
    }

    /**
     * With drawable 5 and color 0, the key is (527 + 5) * 31 = 16492.
     */
    private fun cacheKey(drawable: Int, color: Int?) = (17 * 31 + drawable) * 31 + (color ?: 0)

    companion object {
        private val MAX_MEMORY_KB = Runtime.getRuntime().maxMemory().div(1024).toInt()
        private val CACHE_SIZE_KB = MAX_MEMORY_KB / 8

    }
}
