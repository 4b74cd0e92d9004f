// Stand-in for the sticky-headers RecyclerView layout manager (not served by Maven Central): marks an
// adapter item that heads a section and sticks to the top while its section is on screen.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
