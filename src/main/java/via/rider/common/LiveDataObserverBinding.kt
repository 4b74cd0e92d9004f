/*
 * The contract for a LiveData observer that bind attaches to a lifecycle owner and unbind
 * detaches.
 */
package via.rider.common

import androidx.lifecycle.LifecycleOwner

/**
 * Something that observes LiveData for a lifecycle owner and can stop observing it again, e.g. a
 * screen's delegate that reacts to one of its view model's streams.
 */
interface LiveDataObserverBinding {
    fun bind(owner: LifecycleOwner)

    fun unbind()
}
