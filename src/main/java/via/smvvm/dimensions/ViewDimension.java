/*
 * Holds one view's claim on a map edge. The view class, edge and width are fixed at construction,
 * while size and offset stay mutable, so a layout pass can adjust them after the dimension is
 * made. getHeight and getSize read the same field, and so do getType and getDimensionType.
 */
package via.smvvm.dimensions;

/**
 * Space a view takes from one edge of the map: its size (a height for the top and bottom edges)
 * and an offset from that edge.
 */
public class ViewDimension {

    private final Class<?> mViewClass;
    private final DimensionType mType;
    private final int mWidth;
    private int mSize;
    /**
     * Starts at zero, so a dimension nobody offsets sits flush against its edge.
     */
    private int mOffset = 0;

    /**
     * @param viewClass the view the dimension belongs to
     * @param type      the edge
     * @param size      the space taken from the edge, in pixels
     * @param width     the view's width, in pixels
     */
    public ViewDimension(Class<?> viewClass, DimensionType type, int size, int width) {
        mViewClass = viewClass;
        mType = type;
        mSize = size;
        mWidth = width;
    }

    public DimensionType getType() {
        return mType;
    }

    /**
     * Returns the same field as getType.
     */
    public DimensionType getDimensionType() {
        return mType;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    /**
     * The size, read as the height the view takes from a top or bottom edge.
     */
    public int getHeight() {
        return mSize;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    @Override
    public String toString() {
        // A null view class prints as "null" instead of throwing on getSimpleName.
        return "ViewDimension{" + (mViewClass != null ? mViewClass.getSimpleName() : "null") + ", " + mType
                + ", size=" + mSize + ", offset=" + mOffset + ", width=" + mWidth + "}";
    }
}
