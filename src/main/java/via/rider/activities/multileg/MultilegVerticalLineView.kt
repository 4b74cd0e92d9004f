package via.rider.activities.multileg

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The vertical line that joins a leg's icon to the next leg in the route list, drawn across the
 * view's width with rounded ends.
 */
class MultilegVerticalLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val lineWidth = (width - paddingLeft - paddingRight).toFloat()
        if (lineWidth <= 0f) return
        val radius = lineWidth / 2
        canvas.drawRoundRect(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            paddingLeft + lineWidth,
            (height - paddingBottom).toFloat(),
            radius,
            radius,
            paint
        )
    }
}
