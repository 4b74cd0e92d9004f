/*
 * A one-method callback that reports only success or failure, with no error details.
 */
package via.rider.interfaces;

/**
 * The end of a city request: true when the city was loaded.
 */
public interface CityResultCallback {
    void onCityResult(boolean success);
}
