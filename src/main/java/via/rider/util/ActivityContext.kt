/*
 * Extension helpers that unwrap a Context's chain of base contexts to find its hosting
 * FragmentActivity, and cast the application context to the app's application class.
 */
package via.rider.util

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity
import via.rider.ViaRiderApplication

fun Context.findFragmentActivity(): FragmentActivity? {
    var currentContext: Context? = this
    while (currentContext != null) {
        if (currentContext is FragmentActivity) {
            return currentContext
        }
        // A context that is not a wrapper has no base context to unwrap, so the search ends here
        // with null.
        if (currentContext !is ContextWrapper) {
            return null
        }
        currentContext = currentContext.baseContext
    }
    return null
}

fun View.findFragmentActivityFromView(): FragmentActivity? {
    var context: Context? = this.context
    // The loop condition itself stops at the first context that is not a ContextWrapper.
    while (context is ContextWrapper) {
        if (context is FragmentActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * The cast throws ClassCastException if the application context is of another type.
 */
fun Context.getViaRiderApplication(): ViaRiderApplication = applicationContext as ViaRiderApplication
