/*
 * The shared contract for all map adapters. The caller keeps the object that add returns and
 * passes it back to update on the next set of elements. The adapters shown here return that same
 * object after changing it.
 */
package via.rider.features.map.adapters

/**
 * Draws map elements of one model class as map objects of type [E] (a marker, a line): [add]
 * draws a new element, [update] brings an element already drawn up to date with its model. Both
 * return the drawn object, or null when the model cannot be drawn.
 */
interface MapAdapter<M, E> {
    fun add(model: M): E?

    fun update(model: M, existingElement: E): E?
}
