/*
 * Frame layout around a Google map that sees touches before the map does. It turns two quick taps
 * into a zoom-in and sends multi-finger gestures to a pinch detector, which zooms by the log of
 * the span ratio. It can also report taps on a marker's info window as handled, and it places an
 * accessibility overlay over the shown window so a screen reader can speak its text. setMap must
 * be called after inflation to supply the map and offset. setInfoWindow then records the marker
 * and view, whose size getInfoWindowRect measures lazily and caches until the view changes.
 */
package via.rider.components;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import ridewithvia.RMVOnDemand.R;

import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.ActivityUtil;

public class MapWrapperLayout extends FrameLayout {

    private final static ViaLogger log = ViaLogger.getLogger(MapWrapperLayout.class);

    /**
     * logarithm base used to turn the pinch span ratio into a zoom delta
     */
    private final double zoomBase = 1.55;
    /**
     * This is the minimum gap between pinch zoom steps, and also the length of each zoom
     * animation.
     */
    private final int zoomIntervalMs = 50;


    private GoogleMap map;
    private Marker selectedMarker;
    @Nullable
    private View talkBackView;
    private View infoWindowView;
    private ScaleGestureDetector scaleDetector;
    /**
     * This is the vertical gap in pixels between the marker's screen point and the bottom edge of
     * the info window.
     */
    private int yOffset;
    private boolean infoWindowClickable;


    //states
    int pointerCount = 0;
    /**
     * These are wall-clock tap times in ms. A second tap within 300 ms of the first counts as a
     * double tap.
     */
    long lastClickTime = 0, lastDoubleClickTime = 0;
    int clickCount = 0;
    private long lastZoomTime = 0;
    /**
     * A value of -1 means no span has been recorded yet in the current pinch.
     */
    private float lastSpan = -1.0f;
    /**
     * The info window size is only known once it is displayed, so it is measured lazily
     * and cached here.
     */
    private int infoWindowWidth = 0;
    private int infoWindowHeight = 0;

    /**
     * The marker hit box size is read once from dimensions in the constructor and used by
     * getMarkerRect.
     */
    private final int markerWidth;
    private final int markerHeight;

    /**
     * This becomes true once the talk-back overlay has been sized for the current info window. It
     * is cleared when the window view changes or is measured again.
     */
    private boolean needsLayout = false;

    /**
     * true if zoom event is permitted
     */
    private boolean zoomGesturesEnabled = true;
    /**
     * true if click event is permitted
     */
    private boolean clickGesturesEnabled = true;

    /**
     * The addresses view model this layout is bound to, and who hears when it is replaced.
     */
    @Nullable
    private MutableLiveData<?> viewModelLiveData;
    @Nullable
    private InverseBindingListener viewModelChangeListener;

    public MapWrapperLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        markerWidth = getResources().getDimensionPixelOffset(R.dimen.marker_width);
        markerHeight = getResources().getDimensionPixelOffset(R.dimen.marker_height);
    }

    /**
     * Init wrapper layout after layout has been inflated.
     *
     * @param map     map reference object
     * @param yOffset bottom y offset to display the info window
     */
    public void setMap(final GoogleMap map, final int yOffset) {
        this.map = map;
        this.yOffset = yOffset;
        // The overlay is optional; if the layout lacks it, talk-back updates do nothing.
        talkBackView = findViewById(R.id.infoWindowTalkBack);
        initScaleDetector();
    }

    /**
     * Sets the view that will be shown as the content of the info-window when it is shown.
     */
    public void setInfoWindow(final Marker marker, final View view) {

        // Only a different view clears the cached size and the overlay sizing. Passing the same
        // view again keeps both.
        if (view != infoWindowView) {
            this.needsLayout = false;
            this.infoWindowWidth = 0;
            this.infoWindowHeight = 0;
        }
        this.selectedMarker = marker;
        this.infoWindowView = view;

        updateTalkBackText();
    }

    public void updateTalkBackText() {
        // The overlay is updated only when a screen reader is on, the marker's window is shown, a
        // map is bound, and the view is not the ETA bubble.
        if (AccessibilityUtils.isVoiceOverEnabled() &&
                selectedMarker != null && selectedMarker.isInfoWindowShown() && map != null && infoWindowView != null
                && infoWindowView.getId() != R.id.bubble_do_eta) {
            final Rect infoWindowRect = getInfoWindowRect();
            final TextView tvPrefixText = infoWindowView.findViewById(R.id.tvPrefixText);
            final TextView tvText = infoWindowView.findViewById(R.id.tvText);
            if (talkBackView != null && tvText != null && !TextUtils.isEmpty(tvText.getText())) {
                // The overlay is resized only once per info window; later calls just show it, move
                // it and update its text.
                talkBackView.setVisibility(VISIBLE);
                if (!needsLayout) {
                    needsLayout = true;
                    talkBackView.setFocusableInTouchMode(true);
                    talkBackView.getLayoutParams().width = infoWindowRect.width();
                    talkBackView.getLayoutParams().height = infoWindowRect.height();
                    talkBackView.requestLayout();
                }

                String textToSpeak = tvText.getText().toString();
                if (tvPrefixText != null && !TextUtils.isEmpty(tvPrefixText.getText())) {
                    // For example, prefix "Pickup" and text "Main St" are spoken as "Pickup Main
                    // St".
                    textToSpeak = String.format("%s %s", tvPrefixText.getText().toString(), textToSpeak);
                }

                talkBackView.setContentDescription(textToSpeak);
                // The overlay is moved on every call because the marker's screen point shifts as
                // the camera moves.
                talkBackView.setX(infoWindowRect.left);
                talkBackView.setY(infoWindowRect.top);
            }
        }
    }

    /**
     * Tracks taps for double-tap zoom and routes multi-finger gestures to the scale detector.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {

        boolean isInfoWindowTouch = false;
        // Only a down event is hit-tested, so later events of the same gesture leave this false.
        if (selectedMarker != null && selectedMarker.isInfoWindowShown() && map != null && infoWindowView != null && me.getAction() == MotionEvent.ACTION_DOWN) {
            final Point point = new Point((int) me.getX(), (int) me.getY());
            isInfoWindowTouch = getInfoWindowRect().contains(point.x, point.y);
        }

        // With clickable info windows, the double-tap, pinch and info-window handling below is
        // skipped and the event is dispatched unchanged.
        if (infoWindowClickable) {
            return super.dispatchTouchEvent(me);
        }

        int action = me.getAction();
        int message = action & MotionEvent.ACTION_MASK;
        switch (message) {
            case MotionEvent.ACTION_DOWN:
                if (clickGesturesEnabled) {
                    // For example, a tap at 1000 ms followed by one at 1200 ms gives a count of 2
                    // and a zoom-in. If the second tap comes at 1400 ms instead, the count resets
                    // and it counts as a new first tap. Further taps inside the window only raise
                    // the count.
                    if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime > 300) {
                        log.debug(" clickCount=0 ");
                        clickCount = 0;
                    }
                    clickCount++;
                    if (clickCount == 1) {
                        log.debug(" clickCount=1 ");
                        lastClickTime = System.currentTimeMillis();
                    } else if (clickCount == 2) {
                        log.debug(" clickCount=2 ");
                        lastDoubleClickTime = System.currentTimeMillis();

                        if (((lastDoubleClickTime - lastClickTime)) < 300 && map != null) {
                            CameraUpdate zoomCamera = CameraUpdateFactory.zoomIn();
                            map.animateCamera(zoomCamera, 400, null);
                            log.debug("on double click event ");
                        }
                    }
                    // A new gesture starts with one finger down.
                    pointerCount = 1; //initial pointer
                } else {
                    log.debug("click event not registered");
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerCount++;
                break;
            case MotionEvent.ACTION_UP:
                pointerCount = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When fingers remain after one lifts, map scrolling is turned off. After 200 ms
                // configureMapGestures leaves only scrolling enabled.
                if (--pointerCount > 0 && map != null) {
                    map.getUiSettings().setScrollGesturesEnabled(false);
                    // re-enable scrolling after a short delay
                    ActivityUtil.scheduleOnMainThread(this::configureMapGestures, 200);
                }

                break;
        }
        // With two or more fingers the event goes only to the scale detector, so the map never
        // receives pinch events.
        if (pointerCount > 1) {
            log.debug("2fingersaction ");
            if (scaleDetector == null) {
                initScaleDetector();
            }
            return scaleDetector.onTouchEvent(me);
        } else if (pointerCount < 1) {
            log.debug("onefinger ");
        }

        // Because of short-circuit evaluation, a down inside the info window is reported as
        // handled and never reaches the map.
        return
                isInfoWindowTouch || super.dispatchTouchEvent(me);
    }


    @Nullable
    public Rect getInfoWindowRect() {
        if (selectedMarker == null) {
            return null;
        }
        // With no map bound, this returns an empty rect rather than null.
        final Rect rect = new Rect();
        if (map != null) {
            Point markerPoint = map.getProjection().toScreenLocation(selectedMarker.getPosition());
            // Measuring clears needsLayout, so the next talk-back update resizes the overlay to
            // the new size.
            if (infoWindowWidth == 0 || infoWindowHeight == 0) {
                needsLayout = false;
                infoWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                infoWindowWidth = infoWindowView.getMeasuredWidth();
                infoWindowHeight = infoWindowView.getMeasuredHeight();
            }
            // For example, a marker at (500, 800), a 200x100 window and yOffset 40 give left 400,
            // top 660, right 600, bottom 760.
            rect.set(markerPoint.x - infoWindowWidth / 2, markerPoint.y - infoWindowHeight - yOffset, markerPoint.x + infoWindowWidth / 2, markerPoint.y - yOffset);
        }
        return rect;
    }


    @Nullable
    public Rect getMarkerRect(Marker marker) {
        if (marker == null) {
            return null;
        }
        final Rect rect = new Rect();
        if (map != null) {
            Point markerPoint = map.getProjection().toScreenLocation(marker.getPosition());
            // For example, a marker at (500, 800) with a 40x60 hit box gives (480, 770, 520, 830).
            rect.set(markerPoint.x - markerWidth / 2, markerPoint.y - markerHeight / 2, markerPoint.x + markerWidth / 2, markerPoint.y + markerHeight / 2);
        }
        return rect;
    }

    public void hideTalkBackView() {
        if (talkBackView != null) {
            talkBackView.setVisibility(GONE);
        }
    }

    //setting pinch on the map event for manually zoom

    /**
     * Init scale detector for handling multiple touch on screen
     */
    private void initScaleDetector() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {

                // The first callback of a pinch only records the span. Later callbacks zoom at
                // most once per interval, using the ratio of the current span to the span at the
                // last zoom.
                if (zoomGesturesEnabled) {
                    if (lastSpan == -1) {
                        lastSpan = detector.getCurrentSpan();
                    } else {
                        if ((detector.getEventTime() - lastZoomTime) >= zoomIntervalMs) {

                            lastZoomTime = detector.getEventTime();

                            if (map != null) {
                                // For example, a span growing from 200 to 310 px is a ratio of
                                // 1.55, which gives +1 zoom level. Shrinking from 310 to 200 gives
                                // -1.
                                map.animateCamera(CameraUpdateFactory.zoomBy(computeZoomDelta(detector.getCurrentSpan(), lastSpan)), zoomIntervalMs, null);
                            }
                            lastSpan = detector.getCurrentSpan();
                        }
                    }
                    return false;
                } else {
                    log.debug("zoom event not registered");
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {

                //init last span to track span delta
                lastSpan = -1;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                lastSpan = -1;
            }
        });
    }

    /**
     * Every map gesture is turned off except scrolling.
     */
    private void configureMapGestures() {
        if (map != null) {
            map.getUiSettings().setAllGesturesEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(true);
        }
    }

    /**
     * return the delta of the zoom level according to scale event
     *
     * @param mCurScale current scale delta
     * @param mPrevScale last scale delta
     * @return : scale delta
     */
    private float computeZoomDelta(float mCurScale, float mPrevScale) {
        // A ratio above 1 zooms in, a ratio below 1 zooms out, and equal spans give 0.
        return (float) (Math.log(mCurScale / mPrevScale) / Math.log(zoomBase));
    }

    /**
     * set the gestures for map
     * if disabled - zoom + markers as well
     *
     * @param isEnabled: value for setting gestures
     */
    public void setGesturesEnabled(boolean isEnabled) {
        // Turns the wrapper's pinch zoom and double-tap handling on or off together. The map's own
        // UI settings are not touched here.
        setZoomGesturesEnabled(isEnabled);
        setClickGesturesEnabled(isEnabled);
    }

    private void setClickGesturesEnabled(boolean isEnabled) {
        this.clickGesturesEnabled = isEnabled;
    }

    /**
     * When true, dispatchTouchEvent forwards every event unchanged.
     */
    public void setInfoWindowClickable(boolean isClickable) {
        infoWindowClickable = isClickable;
    }

    public void setZoomGesturesEnabled(boolean isEnabled) {
        this.zoomGesturesEnabled = isEnabled;
    }

    public void setInfoWindowTouchistener(InfoWindowTouchistener infoWindowRenewer) {
    }

    /**
     * Binds this layout to the given view model; a different one is announced to the change
     * listener.
     */
    public void setViewModel(@Nullable MutableLiveData<?> viewModel) {
        // The check compares references, so setting the same instance again does not notify the
        // listener.
        if (viewModelLiveData != viewModel) {
            viewModelLiveData = viewModel;
            if (viewModelChangeListener != null) {
                viewModelChangeListener.onChange();
            }
        }
    }

    @Nullable
    public LiveData<?> getViewModelLiveData() {
        return viewModelLiveData;
    }

    /**
     * This replaces any earlier listener; passing null stops notifications.
     */
    public void setViewModelChangeListener(@Nullable InverseBindingListener listener) {
        viewModelChangeListener = listener;
    }

    public interface InfoWindowTouchistener {

    }
}
