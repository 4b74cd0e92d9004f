package via.rider.components.components

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scroll listener that requests the next page once the end of the list is reached.
 *
 * @param layoutManager the list's LinearLayoutManager
 */
abstract class PoiScrollListener(
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Loads the next page when the last item is visible: with 5 children shown starting at
        // position 15 of 20 items, 5 + 15 >= 20.
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // The check for a first visible position of at least 0 skips the case where there are no
        // visible positions, which gives -1.
        if (hasPoiSuggestions()
            && !isSearching()
            && !isAllLoaded()
            && visibleItemCount + firstVisibleItemPosition >= totalItemCount
            && firstVisibleItemPosition >= 0
        ) {
            loadMore()
        }
    }

    /**
     * Set this to the method that makes the request
     * for the next page
     */
    protected abstract fun loadMore()

    /**
     * Set this to whether a search is currently in progress
     */
    abstract fun isSearching(): Boolean

    /**
     * Set this to the appropriate state of your adapter
     * or server, whether it's done loading or not
     */
    abstract fun isAllLoaded(): Boolean

    /**
     * Set this to the appropriate state of your adapter
     * to know that there are poi suggestions or not
     */
    abstract fun hasPoiSuggestions(): Boolean
}
