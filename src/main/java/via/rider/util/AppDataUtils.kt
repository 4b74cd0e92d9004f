/*
 * Groups sign-out paths and drawable drawing. Both sign-out methods hand the clearing to
 * LogOutUseCase; they differ in the flag they pass and in whether this code then restarts the
 * task. handleMissingCredentials takes the clearAllData path. getTintedBitmap draws through
 * getBitmap and then rewrites the pixels into a new bitmap.
 */
package via.rider.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import via.rider.account.use_case.LogOutUseCase
import via.rider.infra.logging.ViaLogger

/**
 * App-wide data helpers: signing the rider out (clearing the local data) and drawing drawables to
 * bitmaps.
 */
object AppDataUtils {

    private val logger = ViaLogger.getLogger(AppDataUtils::class.java)

    /**
     * Signs the rider out: clears the local data of the session and reopens the app's launch
     * screen.
     */
    @JvmStatic
    fun clearAllData(context: Context) {
        logger.debug("clearAllData from ${context.javaClass.simpleName}")
        // Passes true, where clearDataAndRestart passes false; what the flag changes is decided
        // inside LogOutUseCase.
        LogOutUseCase.create().invoke(true)
    }

    /**
     * Clears the session's data and, unless the current screen is kept, restarts the app at its
     * launch screen as a new task and closes the activity.
     */
    @JvmStatic
    fun clearDataAndRestart(activity: Activity, keepCurrentScreen: Boolean) {
        // Data is cleared before the early return, so keeping the screen still signs the rider
        // out.
        LogOutUseCase.create().invoke(false)
        if (keepCurrentScreen) {
            return
        }
        // NEW_TASK with CLEAR_TASK drops the old task's activities, so Back cannot return to them.
        // A null launch intent skips the restart, but finishAffinity still runs.
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let { intent ->
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
        }
        activity.finishAffinity()
    }

    /**
     * A screen that needs a signed-in rider found no stored session: the rider is signed out.
     */
    @JvmStatic
    fun handleMissingCredentials(activity: Activity) {
        logger.warning("No credentials in ${activity.javaClass.simpleName}, signing out")
        clearAllData(activity)
    }

    /**
     * The drawable (bitmap or vector) drawn at its intrinsic size; null when it cannot be loaded.
     */
    @JvmStatic
    fun getBitmap(context: Context, @DrawableRes drawableRes: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, drawableRes) ?: return null
        // Sizes are raised to at least 1 because createBitmap rejects sizes below 1, and drawables
        // with no intrinsic size, such as color drawables, report -1.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Bounds match the canvas so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * The drawable with every visible pixel painted in [tintColor] (keeping its transparency),
     * except pixels of [colorToKeep]; without a tint the drawable is returned as it is.
     */
    @JvmStatic
    fun getTintedBitmap(
        context: Context,
        @DrawableRes drawableRes: Int,
        @ColorInt tintColor: Int?,
        @ColorInt colorToKeep: Int?,
    ): Bitmap? {
        val source = getBitmap(context, drawableRes) ?: return null
        if (tintColor == null) {
            // Returns the untinted source bitmap itself.
            return source
        }
        val width = source.width
        val height = source.height
        val pixels = IntArray(width * height)
        // Pixels are read row by row with stride equal to the width, so the pixel at x, y sits at
        // index x + y·width.
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        for (i in pixels.indices) {
            val pixel = pixels[i]
            val alpha = Color.alpha(pixel)
            // Fully transparent pixels stay untouched.
            if (alpha == 0) continue
            // OR-ing both sides with 0xFF000000 makes them opaque, so only RGB is compared: a
            // half-transparent red 0x80FF0000 matches colorToKeep 0xFFFF0000 and is kept.
            if (colorToKeep != null && (pixel or -0x1000000) == (colorToKeep or -0x1000000)) continue
            // Keeps the pixel's own alpha and takes RGB from the tint, so soft antialiased edges
            // stay soft.
            pixels[i] = Color.argb(alpha, Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor))
        }
        // Builds a new bitmap from the rewritten array; the source bitmap is left as drawn.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
