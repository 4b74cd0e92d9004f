/*
 * Holds POI entities keyed by map position and builds their marker bitmaps on demand:
 * PoiBitmapFactory looks up the entity for a LatLng, derives a cache key from its colors, type,
 * map text and accessibility status, and reuses a bitmap already built for that key. The entity
 * map is read by the inner factory and by getPoiEntityList, and toFavorite turns an entity into a
 * SerializableFavorite with its description in both text fields.
 */
package via.rider.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import via.rider.components.map.MarkerBitmapBuilder;
import via.rider.controllers.googlemap.MapMarkerIcons;
import via.rider.frontend.entity.location.poi.StationAccessibilityStatus;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.SerializableFavorite;
import via.rider.repository.RepositoryManager;
import via.rider.repository.entities.PoiEntity;

public class PoiSuggestionsController {
    private static final ViaLogger logger = ViaLogger.getLogger(PoiSuggestionsController.class);
    /**
     * Null is handled by both readers: getPoiEntityList then returns an empty list and
     * getPoiEntity returns null.
     */
    @Nullable
    private LinkedHashMap<LatLng, PoiEntity> poiEntities;
    private Context context;

    private PoiBitmapFactory bitmapFactory;

    public PoiSuggestionsController(@NonNull Context context, @NonNull RepositoryManager repositoryManager, @NonNull LifecycleOwner lifecycleOwner) {
        this.context = context;
        bitmapFactory = new PoiBitmapFactory();
    }

    public SerializableFavorite toFavorite(PoiEntity poiEntity) {
        return new SerializableFavorite(poiEntity.getLatitude(), poiEntity.getLongitude(), poiEntity.getDescription(), 3, poiEntity.getDescription());
    }

    @NonNull
    public List<PoiEntity> getPoiEntityList(){
        // Returns a new list in the map's insertion order, so callers can change it without
        // touching the stored entities.
        return poiEntities == null ? new ArrayList<>() : new ArrayList<>(poiEntities.values());
    }

    public class PoiBitmapFactory implements Serializable {

        /**
         * Cache keyed on appearance rather than position, so POIs that look alike share one
         * bitmap; entries are only added, never removed.
         */
        private Map<MapMarkerIcons.MarkerIconKey, Bitmap> mPoiColoredIconBitmaprMap = new HashMap<>();

        /**
         * The description enters the key only when isTextOnMap is true and the text is non-empty;
         * otherwise the text field is null, so POIs differing only in hidden text yield keys with
         * the same fields. Color.parseColor throws IllegalArgumentException for an unparseable
         * color string, and the parsed fields are computed inside ObjectUtils.resolveOrNull rather
         * than directly.
         */
        private MapMarkerIcons.MarkerIconKey createColorKey(PoiEntity poiEntity) {
            String text = poiEntity.getDescription();
            return new MapMarkerIcons.MarkerIconKey(
                    ObjectUtils.resolveOrNull(() -> parseMainColor(poiEntity)),
                    ObjectUtils.resolveOrNull(() -> parseSecondaryColor(poiEntity)),
                    poiEntity.getPoiType(),
                    0,
                    // Only set the text if it is allowed.
                    poiEntity.isTextOnMap() && !TextUtils.isEmpty(text) ? text : null,
                    ObjectUtils.resolveOrNull(() -> getAccessibilityStatus(poiEntity))
            );
        }

        /**
         * The builder receives the raw color strings, not the values parsed for the key.
         */
        private MarkerBitmapBuilder createIconBitmap(PoiEntity poiEntity) {
            MarkerBitmapBuilder poiBitmapBuilder = new MarkerBitmapBuilder(context);
            poiBitmapBuilder.setIcon(poiEntity.getPoiType().getIconResId(), poiEntity.getMainColor());
            poiBitmapBuilder.setIconBackground(poiEntity.getPoiType().getIconBgResId(), poiEntity.getSecondaryColor());
            return poiBitmapBuilder;
        }

        private static Integer parseMainColor(PoiEntity poiEntity) {
            return Color.parseColor(poiEntity.getMainColor());
        }

        private static Integer parseSecondaryColor(PoiEntity poiEntity) {
            return Color.parseColor(poiEntity.getSecondaryColor());
        }

        private static StationAccessibilityStatus getAccessibilityStatus(PoiEntity poiEntity) {
            return poiEntity.getAccessibilityStatus();
        }

        /**
         * Returns null when no entity is stored at this position; otherwise a cache hit returns
         * the stored bitmap and a miss renders one, stores it and returns it.
         */
        public Bitmap getBitmap(@NonNull LatLng latLng) {
            @Nullable PoiEntity poiEntity = getPoiEntity(latLng);

            if (poiEntity != null) {
                MapMarkerIcons.MarkerIconKey key = createColorKey(poiEntity);
                if (mPoiColoredIconBitmaprMap.containsKey(key)) {
                    return mPoiColoredIconBitmaprMap.get(key);
                }
                Bitmap bitmap = createIconBitmap(poiEntity).getBitmap();
                mPoiColoredIconBitmaprMap.put(key, bitmap);
                return bitmap;
            } else return null;
        }

        @Nullable
        public PoiEntity getPoiEntity(LatLng latLng) {
            // The lookup needs a LatLng equal to the stored key, so a slightly different position
            // finds nothing.
            if (poiEntities != null && poiEntities.containsKey(latLng)) {
                return poiEntities.get(latLng);
            }
            logger.warning("getPoiEntity: poi for lat lng is not found");
            return null;
        }
    }
}
