/*
 * Passes each APIError emitted by the collected flow unchanged to the heartBeatError callback
 * given at construction.
 */
package via.rider.activities

import kotlinx.coroutines.flow.FlowCollector
import via.rider.infra.frontend.error.APIError

internal class HeartBeatErrorCollector(
  private val heartBeatError: (APIError) -> Unit
) : FlowCollector<APIError> {

  override suspend fun emit(value: APIError) = handleHeartBeatError(value)

  private fun handleHeartBeatError(error: APIError) {
    heartBeatError(error)
  }
}
