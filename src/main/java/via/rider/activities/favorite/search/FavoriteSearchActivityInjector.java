/*
 * Implemented by the generated component; FavoritePickerBaseActivity casts to it to inject itself.
 */
package via.rider.activities.favorite.search;

/**
 * Lets the activity component inject the favorite picker.
 */
public interface FavoriteSearchActivityInjector {
    void injectFavoritePickerActivity(FavoritePickerActivity activity);
}
