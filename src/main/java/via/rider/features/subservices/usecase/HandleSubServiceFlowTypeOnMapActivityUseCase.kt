/*
 * Reacts to the sub service flow type passed to the map screen. Manual selection opens the
 * selector. Any value other than None, including a missing extra, previews the selected sub
 * service label after the first drawer event and again through the loader visibility handling.
 * Both waits run in the given lifecycle scope.
 */
package via.rider.features.subservices.usecase

import android.content.Intent
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import via.rider.features.splash.usecase.SubServiceFlowType
import via.rider.statemachine.TripStateMachine

class HandleSubServiceFlowTypeOnMapActivityUseCase(
    private val stateMachine: TripStateMachine
) {
    fun handle(
        intent: Intent,
        lifecycleScope: CoroutineScope,
        loaderVisibilityFlow: Flow<Int>,
        onPreviewSelectedSubServiceLabel: () -> Unit,
        onShowSubServiceSelector: () -> Unit,
    ) {
        // The typed getter exists only from API 33. Older versions use the untyped call and a
        // cast, which yields null when the extra is absent.
        val subServiceFlowTypeSerializable: SubServiceFlowType? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("subServiceFlowType", SubServiceFlowType::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("subServiceFlowType") as SubServiceFlowType?
        }

       // After the removal, a later read of this intent gets null, and null still differs from
       // None.
       intent.removeExtra("subServiceFlowType")

        if(subServiceFlowTypeSerializable == SubServiceFlowType.SubserviceManualSelection){
            onShowSubServiceSelector()
        }

        if(subServiceFlowTypeSerializable != SubServiceFlowType.None){
            lifecycleScope.launch {
                stateMachine.eventFlow
                    .filterDrawerEvents()
                    .take(1)
                    .collect {
                        onPreviewSelectedSubServiceLabel()
                    }
            }

            lifecycleScope.launch {
                loaderVisibilityFlow.handleLoaderVisibility {
                    onPreviewSelectedSubServiceLabel()
                }
            }
        }
    }
}
