// Stand-in for the sticky-headers RecyclerView layout manager (not served by Maven Central): a
// vertical list whose current section header stays pinned at the top, pushed up by the next one.
package com.brandongogetap.stickyheaders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.ArrayList;
import java.util.List;

public class StickyLayoutManager extends LinearLayoutManager {
    private final StickyHeaderHandler headerHandler;
    private final List<Integer> headerPositions = new ArrayList<>();
    private RecyclerView recyclerView;
    // A copy of the current header, drawn in the RecyclerView's overlay; null while none is pinned.
    private RecyclerView.ViewHolder stickyHolder;
    private int stickyPosition = RecyclerView.NO_POSITION;

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        // Always vertical and never reversed here, while the library also has a constructor that
        // takes an orientation and a reverse flag.
        super(context, VERTICAL, false);
        this.headerHandler = headerHandler;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        hideStickyHeader();
        recyclerView = null;
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (!state.isPreLayout()) {
            // The data may have changed, so the headers are found again and the pinned copy rebound.
            cacheHeaderPositions();
            hideStickyHeader();
            updateStickyHeader();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        if (scrolled != 0) {
            updateStickyHeader();
        }
        return scrolled;
    }

    private void cacheHeaderPositions() {
        headerPositions.clear();
        List<?> data = headerHandler.getAdapterData();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof StickyHeader) {
                headerPositions.add(i);
            }
        }
    }

    /** The last header at or above the position, or NO_POSITION. */
    private int headerAtOrBefore(int position) {
        int found = RecyclerView.NO_POSITION;
        for (int header : headerPositions) {
            if (header > position) {
                break;
            }
            found = header;
        }
        return found;
    }

    private int headerAfter(int position) {
        for (int header : headerPositions) {
            if (header > position) {
                return header;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void updateStickyHeader() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int first = findFirstVisibleItemPosition();
        int header = headerAtOrBefore(first);
        if (adapter == null || first == RecyclerView.NO_POSITION || header == RecyclerView.NO_POSITION
                || header >= adapter.getItemCount()) {
            hideStickyHeader();
            return;
        }
        // While the real header is fully in place there is nothing to pin.
        View headerView = findViewByPosition(header);
        if (headerView != null && getDecoratedTop(headerView) >= getPaddingTop()) {
            hideStickyHeader();
            return;
        }
        if (stickyHolder == null || stickyPosition != header) {
            hideStickyHeader();
            stickyHolder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(header));
            adapter.bindViewHolder(stickyHolder, header);
            stickyPosition = header;
            // A view in the overlay is only drawn and gets no touch events, so this pinned header
            // cannot be tapped, unlike the library's, which is added as a real view beside the
            // RecyclerView.
            recyclerView.getOverlay().add(stickyHolder.itemView);
        }
        View sticky = stickyHolder.itemView;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        sticky.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = sticky.getMeasuredHeight();
        int top = getPaddingTop();
        // The next section's header pushes the pinned one up as it arrives.
        int next = headerAfter(header);
        View nextView = (next != RecyclerView.NO_POSITION) ? findViewByPosition(next) : null;
        if (nextView != null) {
            top = Math.min(top, getDecoratedTop(nextView) - height);
        }
        sticky.layout(getPaddingLeft(), top, getPaddingLeft() + width, top + height);
        recyclerView.invalidate();
    }

    private void hideStickyHeader() {
        if (stickyHolder != null && recyclerView != null) {
            recyclerView.getOverlay().remove(stickyHolder.itemView);
            recyclerView.invalidate();
        }
        stickyHolder = null;
        stickyPosition = RecyclerView.NO_POSITION;
    }
}
