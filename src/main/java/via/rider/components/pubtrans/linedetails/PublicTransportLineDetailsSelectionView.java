/*
 * Sets up a plain vertical list in code and brings only the layout manager, so the screen that
 * uses it must supply the adapter and any dividers.
 */
package via.rider.components.pubtrans.linedetails;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The details of a public transport line picked from a stop's timetable, shown while the map
 * draws the line's route: a vertical list the screen fills with the line's stops.
 */
public class PublicTransportLineDetailsSelectionView extends RecyclerView {

    public PublicTransportLineDetailsSelectionView(Context context) {
        this(context, null);
    }

    public PublicTransportLineDetailsSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is not reversed, so the first item is drawn at the top.
        setLayoutManager(new LinearLayoutManager(context, VERTICAL, false));
    }
}
