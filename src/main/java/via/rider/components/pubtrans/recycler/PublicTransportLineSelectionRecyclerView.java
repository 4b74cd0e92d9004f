/*
 * Configures the departures list in code with a top-to-bottom linear layout and a divider
 * decoration; the caller attaches the adapter.
 */
package via.rider.components.pubtrans.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The vertical list of a stop's departures, one divider between rows.
 */
public class PublicTransportLineSelectionRecyclerView extends RecyclerView {

    public PublicTransportLineSelectionRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PublicTransportLineSelectionRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, VERTICAL, false));
        // VERTICAL matches the list's orientation, so the divider is a horizontal line between
        // rows, drawn with the theme's list divider drawable.
        addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }
}
