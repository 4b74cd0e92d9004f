/*
 * A process-wide singleton holding one selected index: Java callers write through the static
 * setter, and readers collect the read-only state flow.
 */
package via.rider.features.common.use_case

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The item selected in the address lists; -1 when none is.
 */
object SelectionUseCase {

    private val selectedIndexFlow = MutableStateFlow(-1)

    val selectedIndex: StateFlow<Int>
        get() = selectedIndexFlow

    @JvmStatic
    fun setSelectedIndex(index: Int) {
        selectedIndexFlow.value = index
    }
}
