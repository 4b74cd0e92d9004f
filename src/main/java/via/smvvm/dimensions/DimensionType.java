/*
 * Two values only; each ViewDimension stores one as the edge its size applies to.
 */
package via.smvvm.dimensions;

/**
 * The edge of the screen a view's dimension takes space from.
 */
public enum DimensionType {
    TOP,
    BOTTOM
}
