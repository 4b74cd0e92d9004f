/*
 * Merges the non-null drawables into one LayerDrawable; nulls are dropped, so merging only nulls
 * gives an empty drawable.
 */
package via.rider.util

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/**
 * Stacks drawables into one, the first at the bottom (e.g. a pin with a disabled mark on top).
 */
object DrawableMerger {

    @JvmStatic
    fun merge(vararg drawables: Drawable?): Drawable = LayerDrawable(drawables.filterNotNull().toTypedArray())
}
