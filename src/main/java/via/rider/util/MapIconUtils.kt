/*
 * Loads a drawable resource and hands it to BitmapDescriptorConverter for the marker icon, falling
 * back to the standard default marker only when the drawable comes back null.
 */
package via.rider.util

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Map marker icons from the app's drawables.
 */
object MapIconUtils {

    /**
     * The drawable (bitmap or vector) as a marker icon; the default marker when it cannot be
     * loaded.
     */
    @JvmStatic
    fun toBitmapDescriptor(context: Context, @DrawableRes drawableRes: Int): BitmapDescriptor {
        val drawable = ContextCompat.getDrawable(context, drawableRes) ?: return BitmapDescriptorFactory.defaultMarker()
        return BitmapDescriptorConverter.toBitmapDescriptor(drawable)
    }
}
