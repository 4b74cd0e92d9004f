/*
 * Filters a flow so that only null values and GenericErrorResult values reach the wrapped
 * collector.
 */
package via.rider.viewmodel

import via.rider.viewmodel.InterceptedError.GenericErrorResult
import kotlinx.coroutines.flow.FlowCollector

internal class GenericErrorFilterCollector<T : Any?>(private val collector: FlowCollector<T>) :
	FlowCollector<T> {
	override suspend fun emit(value: T) {
		// Any other value is dropped without being emitted. Null passes through because T is
		// nullable, so downstream collectors must handle null.
		when (value) {
			null, is GenericErrorResult -> collector.emit(value)
			else -> Unit
		}
	}
}
