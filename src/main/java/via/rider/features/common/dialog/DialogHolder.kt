/*
 * Contract for keeping a reference to the dialog fragment currently on screen and for releasing
 * it.
 */
package via.rider.features.common.dialog

import androidx.fragment.app.DialogFragment

interface DialogHolder {
    fun setDialog(dialogFragment: DialogFragment)

    fun clear()
}
