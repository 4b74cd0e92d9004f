/*
 * The init block inflates the subclass's layout and calls findViews while the base class is being
 * constructed. The companion's renderToBitmap measures any view without limits, lays it out at
 * that size and draws it into a new ARGB bitmap. The other marker classes use the same function.
 */
package via.rider.components.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.widget.FrameLayout

/**
 * A view drawn into a bitmap to be used as a map marker: the subclass names its layout and looks up
 * its views; [bitmap] measures the view at its natural size and draws it.
 */
abstract class MarkerBaseView(context: Context) : FrameLayout(context) {

    abstract val layoutId: Int

    /**
     * Looks up the views of the layout; called once, right after inflation.
     */
    abstract fun findViews()

    init {
        // layoutId is read while the base constructor runs, so a subclass must return it without
        // relying on its own initialized fields; findViews has the same limit.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        @Suppress("LeakingThis")
        findViews()
    }

    /**
     * The view as it looks now, drawn at its natural size.
     */
    val bitmap: Bitmap
        get() = renderToBitmap(this)

    companion object {
        @JvmStatic
        fun renderToBitmap(view: android.view.View): Bitmap {
            val unspecified = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
            view.measure(unspecified, unspecified)
            // A view measuring to zero, such as an image view with no drawable, still gets a 1 by
            // 1 bitmap, since Bitmap.createBitmap rejects zero sizes.
            val width = view.measuredWidth.coerceAtLeast(1)
            val height = view.measuredHeight.coerceAtLeast(1)
            view.layout(0, 0, width, height)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            return bitmap
        }
    }
}
