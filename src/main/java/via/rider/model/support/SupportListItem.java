/*
 * Base of the support list rows, giving each row kind a distinct integer type constant: 0, 1 or 2.
 */
package via.rider.model.support;

/**
 * A row of the support center list; the row type tells the adapter which view to use.
 */
public abstract class SupportListItem {

    public static final int TYPE_ACTION = 0;
    public static final int TYPE_CONTACT = 1;
    public static final int TYPE_LEGAL = 2;

    public abstract int getType();
}
