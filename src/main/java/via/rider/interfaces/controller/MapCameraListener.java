/*
 * Callbacks for map camera changes: each new camera position, zoom changes given as a
 * MapZoomChange, and the camera settling.
 */
package via.rider.interfaces.controller;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;

import via.rider.model.MapZoomChange;

public interface MapCameraListener {
    void onCameraChanged(@NonNull CameraPosition cameraPosition);

    void onZoomChanged(MapZoomChange mapZoomChange);

    void onCameraSettled();
}
