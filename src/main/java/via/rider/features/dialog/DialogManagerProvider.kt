/*
 * Fetches the DialogManager through a Hilt entry point on the given context, for code that isn't
 * injected.
 */
package via.rider.features.dialog

import android.content.Context
import dagger.hilt.EntryPoints

interface DialogManagerProvider {
    fun getDialogManager(): DialogManager

    companion object {
        /**
         * JvmStatic lets Java callers write DialogManagerProvider.from(context) without naming the
         * Companion.
         */
        @JvmStatic
        fun from(context: Context): DialogManager =
            EntryPoints.get(context, DialogManagerProvider::class.java).getDialogManager()
    }
}
