package via.rider.activities.searchingfordriver;

/**
 * Lets the activity component inject the searching-for-driver screen.
 */
public interface SearchingForDriverActivityInjector {
    void injectSearchingForDriverActivity(SearchingForDriverActivity activity);
}
