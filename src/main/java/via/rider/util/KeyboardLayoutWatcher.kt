package via.rider.util

import android.view.View
import android.view.ViewTreeObserver

/**
 * Keeps a global layout listener on the window's decor view and can reset the padding of the
 * content view.
 */
class KeyboardLayoutWatcher(
	/** The root view of the Android window. */
	private val decorView: View,
	/** The view whose padding gets cleared. */
	private val contentView: View,
	/** Height of the screen. */
	private val screenHeight: Int,
	private val callback: KeyboardLayoutCallback?
) : KeyboardLayoutCallback {

	// The listener does no work of its own on layout changes.
	private var globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { }

	/**
	 * Removes the global layout listener from the decor view.
	 */
	fun removeLayoutListener() {
		decorView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
	}

	/**
	 * Detaches the [ViewTreeObserver.OnGlobalLayoutListener] used internally and attaches it again.
	 */
	fun reattachLayoutListener() {
		try {
			// Removing first means repeated calls leave one registration, not stacked copies.
			removeLayoutListener()
		} finally {
			// Runs in finally, so the listener is added even if removal throws.
			decorView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
		}
	}

	fun clearPadding() {
		// Resets all four sides, not only the bottom.
		contentView.setPadding(0, 0, 0, 0)
	}
}
