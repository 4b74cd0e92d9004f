/*
 * Callback that receives a touch position as x and y float coordinates.
 */
package via.rider.interfaces.controller

interface TouchListener {

    fun onTouchPosition(x: Float, y: Float)

}
