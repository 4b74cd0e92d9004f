/*
 * Wraps a data-binding ViewStubProxy so callers get the stub's view typed as T. It inflates the
 * view on first request and forwards the inflate event to an optional listener.
 */
package via.rider.components.components

import android.view.View
import android.view.ViewStub
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.ViewStubProxy

@StabilityInferred(parameters = 0)
class LazyViewStub<T : View> @JvmOverloads constructor(private val viewStub: ViewStubProxy,
                             private val onInflate: InflateListener<T>? = null) {

    init {
        viewStub.setOnInflateListener { stub, inflated -> onInflate?.onInflate(stub, inflated as T) }
    }

    fun getView(): T {
        // inflate() does not check whether the stub is already inflated, so getView checks first;
        // repeated calls then return the same root.
        if (!viewStub.isInflated) this.inflate()
        return viewStub.root as T
    }

    fun inflate(): T {
        return viewStub.viewStub?.inflate() as T
    }

    val isViewInflated: Boolean
        get() = viewStub.isInflated

    fun interface InflateListener<T : View> {
        fun onInflate(stub: ViewStub, inflated: T)
    }
}
