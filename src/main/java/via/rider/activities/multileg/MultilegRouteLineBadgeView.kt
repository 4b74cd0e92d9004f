package via.rider.activities.multileg

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import via.rider.databinding.MultiRouteLineBadgeBinding

/**
 * The badge of a public transport line drawn as text (its short name) on the line's color, for a
 * leg whose line has no icon.
 */
class MultilegRouteLineBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = MultiRouteLineBadgeBinding.inflate(LayoutInflater.from(context), this, true)

    fun setText(text: String?) {
        binding.tvText.text = text
    }

    /**
     * Colors the badge with the line color; the text turns white on a dark color and black on a
     * light one so it stays readable.
     */
    fun setBackgroundTint(@ColorInt color: Int) {
        ViewCompat.setBackgroundTintList(binding.container, ColorStateList.valueOf(color))
        val luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        binding.tvText.setTextColor(if (luminance < 0.5) Color.WHITE else Color.BLACK)
    }
}
