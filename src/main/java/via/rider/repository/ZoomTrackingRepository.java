package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * The map centering mode the rider chose last (a CenteringButtonType name).
 */
public class ZoomTrackingRepository extends BaseRepository {

    private static final String ZOOM_TRACKING_PREFS = "via.rider.repository.ZOOM_TRACKING_PREFS";
    private static final String ZOOM_MODE = "via.rider.repository.ZOOM_MODE";

    public ZoomTrackingRepository(Context context) {
        super(context, ZOOM_TRACKING_PREFS);
    }

    public void setZoomMode(String zoomMode) {
        setString(ZOOM_MODE, zoomMode);
    }
}
