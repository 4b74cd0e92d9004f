/*
 * Single-method callback that is handed a CommonBaseMapActivity, or any subclass, when invoked.
 */
package via.rider.activities;

public interface MapActivityCallback {

    void onMapActivityReady(CommonBaseMapActivity activity);
}
