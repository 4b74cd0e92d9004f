/*
 * Holds one image view built in code. Callers fill it with setMarkerImage and turn it into a
 * marker bitmap with getBitmap, which measures and draws it through MarkerBaseView.renderToBitmap;
 * the same renderer can be filled again for the next marker.
 */
package via.rider.components.map;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Renders a drawable (optionally tinted) into a bitmap for a map marker.
 */
public class MapBitmapRenderer {

    private final ImageView imageView;

    public MapBitmapRenderer(@NonNull Context context) {
        imageView = new ImageView(context);
    }

    /**
     * The image of the marker, tinted with the colour (a "#RRGGBB" string) when one is given.
     */
    public void setMarkerImage(@DrawableRes int imageRes, @Nullable String color) {
        imageView.setImageResource(imageRes);
        if (!TextUtils.isEmpty(color)) {
            try {
                // Color.parseColor throws IllegalArgumentException for text it cannot read, such
                // as "blue-ish", and the catch below absorbs it.
                imageView.setImageTintList(ColorStateList.valueOf(Color.parseColor(color)));
            } catch (IllegalArgumentException ignored) {
                // An unreadable colour keeps the drawable's own colour.
            }
        }
    }

    @NonNull
    public Bitmap getBitmap() {
        return MarkerBaseView.renderToBitmap(imageView);
    }
}
