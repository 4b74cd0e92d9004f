/*
 * Wraps the map view in a frame layout whose dispatchTouchEvent sees each touch first. While
 * interaction is off it drops every touch; otherwise it reports the touch to the listener and then
 * lets the map handle it. The setters change fields that the layer reads on each touch, so they
 * take effect without rebuilding the view.
 */
package via.rider.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.SupportMapFragment;

import via.rider.interfaces.TouchEventListener;

/**
 * The map with a layer over it that hands every touch to a listener before the map sees it, and
 * that can switch all touches on the map off.
 */
public class InteractiveMapFragment extends SupportMapFragment {

    @Nullable
    private TouchEventListener interactionListener;
    private boolean interactionEnabled = true;

    public static InteractiveMapFragment newInstance() {
        return new InteractiveMapFragment();
    }

    public void setInteractionListener(@Nullable TouchEventListener listener) {
        this.interactionListener = listener;
    }

    public void setInteractionEnabled(boolean enabled) {
        this.interactionEnabled = enabled;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchLayer touchLayer = new TouchLayer(inflater.getContext());
        // The map becomes the only child of the layer, so every touch on it passes through the
        // layer's dispatch first.
        touchLayer.addView(mapView);
        return touchLayer;
    }

    private class TouchLayer extends FrameLayout {
        TouchLayer(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (!interactionEnabled) {
                // Returning true consumes the touch, so neither the listener nor the map sees it.
                return true;
            }
            if (interactionListener != null) {
                // The listener only observes; the touch reaches the map afterwards whatever the
                // listener does.
                interactionListener.onTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
