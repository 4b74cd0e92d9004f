/*
 * Persists the chosen sub service id and mirrors it in a state flow so observers see changes at
 * once. The flow starts from the stored value when the repository is built.
 */
package via.rider.features.subservices.repository

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import via.rider.infra.repository.BaseRepository

class SubServiceSelectorRepository(context: Context) :
    BaseRepository(context, "via.rider.repository.SUB_SERVICE_REPOSITORY") {

    private val _selectedId = MutableStateFlow(loadSelectedId())
    val selectedIdFlow: StateFlow<String?> = _selectedId

    /**
     * Reads storage directly, not the flow.
     */
    fun loadSelectedId(): String? = getString(KEY_SUB_SERVICE_ID_SELECTED, null)

    fun setSelectedSubServiceId(subServiceId: String) {
        _selectedId.value = subServiceId
        setString(KEY_SUB_SERVICE_ID_SELECTED, subServiceId)
    }

    override fun drop() {
        super.drop()
        // Reset after the base drop so that collectors of selectedIdFlow see no selection.
        _selectedId.value = null
    }

    companion object {
        private const val KEY_SUB_SERVICE_ID_SELECTED = "via.rider.repository.SUB_SERVICE_ID_SELECTED"
    }

}
