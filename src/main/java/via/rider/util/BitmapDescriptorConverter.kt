/*
 * Converts drawables to marker icons: a bitmap drawable's bitmap is reused, and any other drawable
 * is drawn onto a new ARGB bitmap.
 */
package via.rider.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Turns drawables into map marker icons.
 */
object BitmapDescriptorConverter {

    /**
     * Draws the drawable at its intrinsic size (1x1 when it has none); a bitmap drawable is used
     * as it is.
     */
    @JvmStatic
    fun toBitmapDescriptor(drawable: Drawable): BitmapDescriptor {
        // The bitmap is reused without scaling, so its pixel size is the icon size.
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return BitmapDescriptorFactory.fromBitmap(drawable.bitmap)
        }
        // Clamped to 1 because createBitmap rejects sizes below 1, and drawables without an
        // intrinsic size report -1.
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
