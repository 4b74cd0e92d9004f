/*
 * Callback that receives a MotionEvent, so the implementer can react to touch input.
 */
package via.rider.interfaces;

import android.view.MotionEvent;

public interface TouchEventListener {
    void onTouchEvent(MotionEvent event);
}
