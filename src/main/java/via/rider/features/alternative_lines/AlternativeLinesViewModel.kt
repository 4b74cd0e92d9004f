/*
 * Holds the visibility and contents of the alternative-lines bottom sheet as Compose state for the
 * UI. showLines stores a copy of the given lines before making the sheet visible. Both showLines
 * and hideSheet clear bottomSheetState, so the UI has to set it again.
 */
package via.rider.features.alternative_lines

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import via.rider.frontend.entity.directions.AlternativeLine

class AlternativeLinesViewModel : ViewModel() {
    var bottomSheetState: ModalBottomSheetState? = null

    fun hideSheet() {
        mutableSheetVisible.value = false
        bottomSheetState = null
    }

    fun showLines(lines: List<AlternativeLine>) {
        alternativeLines = lines.toList()
        bottomSheetState = null
        mutableSheetVisible.value = true
    }

    private val mutableSheetVisible: MutableState<Boolean> = mutableStateOf(false)

    val sheetVisible: State<Boolean>
        get() = mutableSheetVisible

    var alternativeLines: List<AlternativeLine> = emptyList()
        private set
}
