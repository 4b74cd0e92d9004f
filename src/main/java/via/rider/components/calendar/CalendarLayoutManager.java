/*
 * A linear layout manager that makes every child fill the list's inner width, or its inner height
 * when vertical, so one item takes exactly one page.
 */
package via.rider.components.calendar;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the calendar out one month per page: every item is as wide (or, vertically, as high) as
 * the list itself.
 */
public class CalendarLayoutManager extends LinearLayoutManager {

    public CalendarLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        if (getOrientation() == HORIZONTAL) {
            // The params are rewritten here, before each layout check. For example, a 1080 px wide
            // list with 16 px side padding gives 1048 px items, and returning true keeps them.
            lp.width = getWidth() - getPaddingStart() - getPaddingEnd();
        } else {
            lp.height = getHeight() - getPaddingTop() - getPaddingBottom();
        }
        return true;
    }
}
