/*
 * Turns each touch event passing through this container into map-style callbacks on a
 * ZoomListener, and otherwise leaves the interception decision to FrameLayout. Every event goes
 * first to a tap and scroll detector, then to an optional raw TouchEventListener, then, while
 * gestures are enabled, to a pinch detector. The detector listeners and onInterceptTouchEvent
 * share the scaled flag. A pinch start raises it, later scrolls are then reported as multi-touch
 * pans, and the final finger lift reports and clears it. Pan and pinch callbacks fire only after
 * setGesturesEnabled(true).
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import via.rider.infra.logging.ViaLogger;
import via.rider.interfaces.TouchEventListener;

public class MapGestureLayout extends FrameLayout {

    private static final ViaLogger logger = ViaLogger.getLogger(MapGestureLayout.class);

    /**
     * Set when a pinch begins while a listener is set and gestures are enabled. onScroll reads it
     * to route pans, and the ACTION_UP branch passes it to onPinchEnd and clears it.
     */
    private boolean scaled = false;

    /**
     * Starts false, so pans and pinches are ignored until setGesturesEnabled(true). The
     * double-tap, touch-down and scroll-end callbacks do not check it.
     */
    private boolean gesturesEnabled = false;

    private GestureDetectorCompat gestureDetector;

    private ScaleGestureDetector scaleDetector;

    private ZoomListener zoomListener;

    private TouchEventListener touchListener;

    public MapGestureLayout(Context context) {
        this(context, null);
    }

    public MapGestureLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapGestureLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MapGestureLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // A hosting context that implements ZoomListener is wired in automatically;
        // setZoomListener can replace or clear it later.
        if (context instanceof ZoomListener) {
            setZoomListener((ZoomListener) context);
        }

        // Instance initialisers run right after super and before this body, so both listener
        // fields are already non-null when the detectors are built.
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        float scaleStartSpan;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is the span ratio since the previous scale event, so its base-2 log
            // is an incremental zoom-level change: a factor of 2.0 gives +1, 0.5 gives -1 and 1.0
            // gives 0.
            double derivedZoom = (Math.log(detector.getScaleFactor()) / Math.log(2));

            if (zoomListener != null && gesturesEnabled) {
                zoomListener.onPinch(derivedZoom);
            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaleStartSpan = detector.getCurrentSpan();

            // Only pinches that are actually forwarded mark the gesture as scaled, so
            // onPinchEnd(true) is reported only for those.
            if (zoomListener != null && gesturesEnabled) {
                scaled = true;
            }

            return true;
        }
    };

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            if (zoomListener != null) {
                zoomListener.onDoubleTap();
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            logger.info("On long");
            super.onLongPress(motionEvent);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
            if (zoomListener != null) {
                if (gesturesEnabled && e1 != null && e2 != null) {
                    // A one-finger drag outside a pinch is a plain pan with the per-event deltas.
                    // Two fingers, or any scroll after a pinch started, is reported as a
                    // multi-touch pan without deltas.
                    if (e1.getPointerCount() == 1 && e2.getPointerCount() == 1 && !scaled) {
                        logger.info("On pan 1");
                        zoomListener.onPan(distanceX, distanceY);
                    } else {
                        logger.info("On pan");
                        zoomListener.onMultiTouchPan();
                    }
                }
                // Runs after every scroll callback while a listener is set, including when
                // gestures are disabled.
                zoomListener.onScrollEnd();
            }

            return true;
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {

        // Returning true while disabled takes the event stream away from child views, and the
        // listener still gets each event.
        if (!isEnabled()) {
            if (zoomListener != null) {
                zoomListener.onTouchWhileDisabled(motionEvent);
            }
            return true;
        }

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(motionEvent);
        }

        if (touchListener != null) {
            touchListener.onTouchEvent(motionEvent);
        }

        if (gesturesEnabled) {
            if (scaleDetector != null) {
                scaleDetector.onTouchEvent(motionEvent);
            }

            // getAction() equals ACTION_UP only when the last finger lifts, so the pinch result is
            // reported once per gesture and scaled is reset for the next one.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && zoomListener != null) {
                if (scaled) {
                    logger.debug("Up true");
                    zoomListener.onPinchEnd(true);
                } else {
                    logger.debug("Up false");
                    zoomListener.onPinchEnd(false);
                }
                scaled = false;
            }
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && zoomListener != null) {
            zoomListener.onTouchDown(motionEvent.getX(), motionEvent.getY());
        }

        // An IllegalStateException from FrameLayout is logged and treated as not intercepting.
        try {
            return super.onInterceptTouchEvent(motionEvent);
        } catch (IllegalStateException ise) {
            logger.warning(ise.getMessage());
            return false;
        }
    }

    public void setGesturesEnabled(boolean gesturesEnabled) {
        this.gesturesEnabled = gesturesEnabled;
    }

    public void setMapInteractionListener(@NonNull TouchEventListener listener) {
        touchListener = listener;
    }

    public void setZoomListener(@Nullable ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public interface ZoomListener {

        void onTouchDown(float x, float y);

        void onPan(float distanceX, float distanceY);

        void onMultiTouchPan();

        void onScrollEnd();

        void onPinch(double zoom);

        void onDoubleTap();

        void onPinchEnd(boolean condition);

        void onTouchWhileDisabled(MotionEvent event);
    }
}
