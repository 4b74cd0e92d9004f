package via.rider.repository;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import ridewithvia.RMVOnDemand.R;
import via.rider.ViaRiderApplication;
import via.rider.configurations.CustomIcon;
import via.rider.infra.logging.ViaLogger;

/**
 * The map look of the current season: icons that replace the app's own map icons and the map
 * style. An icon with no seasonal replacement is the app's own drawable.
 */
public class SeasonalConfigRepository {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(SeasonalConfigRepository.class);

    private static SeasonalConfigRepository sInstance;

    private final Map<CustomIcon, Drawable> mSeasonalIcons = new EnumMap<>(CustomIcon.class);
    @Nullable
    private Context mContext;
    @Nullable
    private String mMapStyle;

    private SeasonalConfigRepository() {
    }

    public static synchronized SeasonalConfigRepository getInstance() {
        if (sInstance == null) {
            sInstance = new SeasonalConfigRepository();
        }
        return sInstance;
    }

    /**
     * Called once the map screen is up; from then on icons are loaded with that context's
     * application.
     */
    public void setAppLoaded(@NonNull Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Sets the seasonal replacement of an icon; null restores the app's own.
     */
    public synchronized void setSeasonalIcon(@NonNull CustomIcon icon, @Nullable Drawable drawable) {
        if (drawable == null) {
            mSeasonalIcons.remove(icon);
        } else {
            mSeasonalIcons.put(icon, drawable);
        }
    }

    public Drawable getIcon(@NonNull CustomIcon icon) {
        return getIcon(icon, true);
    }

    /**
     * @param allowSeasonal false to get the app's own icon even in a season
     */
    public synchronized Drawable getIcon(@NonNull CustomIcon icon, boolean allowSeasonal) {
        if (allowSeasonal) {
            Drawable seasonal = mSeasonalIcons.get(icon);
            if (seasonal != null) {
                return seasonal.getConstantState() != null ? seasonal.getConstantState().newDrawable().mutate() : seasonal;
            }
        }
        Context context = mContext != null ? mContext : ViaRiderApplication.getInstance();
        return ContextCompat.getDrawable(context, icon.getDefaultRes());
    }

    /**
     * The map style JSON (res/raw/map_style), read once.
     */
    public synchronized String getMapStyle(@NonNull Context context) {
        if (mMapStyle == null) {
            try (InputStream in = context.getResources().openRawResource(R.raw.map_style)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                mMapStyle = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            } catch (IOException e) {
                LOGGER.warning("Cannot read the map style", e);
                return "[]";
            }
        }
        return mMapStyle;
    }
}
