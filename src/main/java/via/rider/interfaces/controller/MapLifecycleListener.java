/*
 * Callbacks that mark when a map starts and when it stops.
 */
package via.rider.interfaces.controller;

public interface MapLifecycleListener {
    void onMapStart();

    void onMapStop();
}
