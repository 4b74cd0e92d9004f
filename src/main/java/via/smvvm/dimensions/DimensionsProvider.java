package via.smvvm.dimensions;

import java.util.List;

/**
 * A view that takes space from the edges of the map.
 */
public interface DimensionsProvider {

    /**
     * @return the dimensions, or null when the view takes no space
     */
    List<ViewDimension> getDimensions();
}
