// Stand-in for ChipsLayoutManager (not served by Maven Central): lays chips out in rows that wrap
// to the RecyclerView's width, each row placed at the start or centred, scrolling vertically.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {
    /** Rows run along the horizontal axis and wrap downwards. */
    public static final int HORIZONTAL = 1;
    /** Each row starts at the start edge. */
    public static final int STRATEGY_DEFAULT = 1;
    /** Each row keeps its chips together and is centred in the free space. */
    public static final int STRATEGY_CENTER_DENSE = 6;

    private final int rowStrategy;
    private final boolean scrollingEnabled;
    private final boolean strategyAppliedWithLastRow;
    private int scrollOffset;
    private int contentHeight;

    private ChipsLayoutManager(int rowStrategy, boolean scrollingEnabled, boolean strategyAppliedWithLastRow) {
        this.rowStrategy = rowStrategy;
        this.scrollingEnabled = scrollingEnabled;
        this.strategyAppliedWithLastRow = strategyAppliedWithLastRow;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            contentHeight = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!scrollingEnabled || getChildCount() == 0) {
            return 0;
        }
        int maxOffset = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(maxOffset, scrollOffset + dy));
        int scrolled = target - scrollOffset;
        if (scrolled == 0) {
            return 0;
        }
        scrollOffset = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        return scrolled;
    }

    /** Measures every item, breaks them into rows, then places the rows that are on screen. */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int start = getPaddingLeft();
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> views = new ArrayList<>();
        List<int[]> rows = new ArrayList<>(); // {first index, end index, row width, row height}
        int rowFirst = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = widthWithMargins(view);
            if (i > rowFirst && rowWidth + width > available) {
                rows.add(new int[]{rowFirst, i, rowWidth, rowHeight});
                rowFirst = i;
                rowWidth = 0;
                rowHeight = 0;
            }
            views.add(view);
            rowWidth += width;
            rowHeight = Math.max(rowHeight, heightWithMargins(view));
        }
        rows.add(new int[]{rowFirst, views.size(), rowWidth, rowHeight});

        int totalRowsHeight = 0;
        for (int[] row : rows) {
            totalRowsHeight += row[3];
        }
        contentHeight = getPaddingTop() + totalRowsHeight + getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));

        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        boolean cull = getHeightMode() != View.MeasureSpec.UNSPECIFIED;
        int rowTop = getPaddingTop() - scrollOffset;
        for (int r = 0; r < rows.size(); r++) {
            int[] row = rows.get(r);
            boolean lastRow = r == rows.size() - 1;
            // Every strategy other than STRATEGY_CENTER_DENSE is laid out like STRATEGY_DEFAULT
            // here, while the library gives its fill and centre strategies their own spacing.
            boolean centred = rowStrategy == STRATEGY_CENTER_DENSE && (!lastRow || strategyAppliedWithLastRow);
            int x = centred ? (available - row[2]) / 2 : 0;
            boolean onScreen = !cull || (rowTop + row[3] > 0 && rowTop < getHeight());
            for (int i = row[0]; i < row[1]; i++) {
                View view = views.get(i);
                if (!onScreen) {
                    removeAndRecycleView(view, recycler);
                    continue;
                }
                int width = widthWithMargins(view);
                int height = heightWithMargins(view);
                // Chips are centred vertically within their row.
                int top = rowTop + (row[3] - height) / 2;
                int left = rtl ? start + available - x - width : start + x;
                layoutDecoratedWithMargins(view, left, top, left + width, top + height);
                x += width;
            }
            rowTop += row[3];
        }
    }

    private int widthWithMargins(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    private int heightWithMargins(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    public static class Builder {
        private int orientation = HORIZONTAL;
        private int rowStrategy = STRATEGY_DEFAULT;
        private boolean scrollingEnabled = true;
        private boolean strategyAppliedWithLastRow;

        Builder() {
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setRowStrategy(int rowStrategy) {
            this.rowStrategy = rowStrategy;
            return this;
        }

        public Builder setScrollingEnabled(boolean scrollingEnabled) {
            this.scrollingEnabled = scrollingEnabled;
            return this;
        }

        /** Whether the row strategy also applies to the last, usually shorter, row. */
        public Builder withLastRow(boolean withLastRow) {
            this.strategyAppliedWithLastRow = withLastRow;
            return this;
        }

        /** Only horizontal rows are laid out by this stand-in. */
        public ChipsLayoutManager build() {
            // Any orientation but HORIZONTAL throws here, while the library also lays chips out in
            // vertical columns.
            if (orientation != HORIZONTAL) {
                throw new IllegalArgumentException("Only HORIZONTAL orientation is supported");
            }
            return new ChipsLayoutManager(rowStrategy, scrollingEnabled, strategyAppliedWithLastRow);
        }
    }
}
