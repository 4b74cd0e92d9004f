/*
 * Renders a view, at the size it asks for, into a new ARGB_8888 bitmap.
 */
package via.rider.features.common.extension

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

fun View.captureBitmap(): Bitmap {
    measure(
            View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
    )
    )
    layout(0, 0, measuredWidth, measuredHeight)

    // Width and height now equal the measured size, and a zero side makes createBitmap throw.
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
        Canvas(this).let(::draw)
    }
}
