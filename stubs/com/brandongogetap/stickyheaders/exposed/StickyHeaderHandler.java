// Stand-in for the sticky-headers RecyclerView layout manager (not served by Maven Central): gives the
// layout manager the adapter's items, in adapter order, so it can tell which are headers.
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
    List<?> getAdapterData();
}
