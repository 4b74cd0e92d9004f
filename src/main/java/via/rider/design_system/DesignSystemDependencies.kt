/*
 * Supplies the design system with the app's brand colour, resolving colorPrimary anew through the
 * caller's context each time it is asked.
 */
package via.rider.design_system

import android.content.Context
import androidx.core.content.ContextCompat
import com.pelvevan.design_system.DesignSystemHolder
import ridewithvia.RMVOnDemand.R

/**
 * What the app gives the design system: its brand colour, taken from the app's resources.
 */
class DesignSystemDependencies : DesignSystemHolder.Dependencies {

    override fun getBrandColor(context: Context): Int = ContextCompat.getColor(context, R.color.colorPrimary)
}
