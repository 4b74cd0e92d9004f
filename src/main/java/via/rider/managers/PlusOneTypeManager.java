/*
 * Keeps the rider's passenger and item type counts for the current city in several forms: a
 * timestamped in-memory copy (cachedTypes), a snapshot set by setSavedTypes, the user's current
 * selection, and LiveData for the passenger count and a loaded flag. Types come either from
 * PlusOneTypeRepository, keyed by city id, or from a GetPassengersTypesRequest; a non-empty
 * response is saved to the repository before the caller's listener runs. Cached lists hold new
 * PlusOneType objects built from the ones passed in. The passenger count starts at 1 and is
 * recomputed from cached, then saved, passenger types only when the plus-one types toggle is on.
 */
package via.rider.managers;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import via.rider.AppContainer;
import via.rider.ViaRiderApplication;
import via.rider.features.splash.usecase.entry_points.FeatureToggleEntryPoint;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.rider.PlusOneType;
import via.rider.frontend.entity.rider.PlusOneTypesWrapper;
import via.rider.frontend.request.GetPassengersTypesRequest;
import via.rider.frontend.request.RiderBaseRequest;
import via.rider.frontend.request.body.SimpleRequest;
import via.rider.frontend.response.GetPassengersTypesResponse;
import via.rider.infra.R;
import via.rider.infra.frontend.BaseRequest;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.PlusOneTypeRepository;
import via.rider.repository.ProposalsRepository;
import via.rider.repository.repository.RepositoriesContainer;

public class PlusOneTypeManager {
    static final ViaLogger logger = ViaLogger.getLogger(PlusOneTypeManager.class);

    private static PlusOneTypeManager instance;

    private PlusOneTypeRepository repository;

    /**
     * The first value is System.currentTimeMillis() at caching time, which getPassengerOnlyTypes
     * compares against one hour; null means nothing is cached.
     */
    private Pair<Long, PlusOneTypesWrapper> cachedTypes;
    /**
     * Set only by setSavedTypes, to the same Pair object as cachedTypes at that moment; later
     * cacheTypes calls replace cachedTypes but leave this snapshot as it was.
     */
    private Pair<Long, PlusOneTypesWrapper> savedTypes;
    private PlusOneTypesWrapper currentSelection;

    final LocalFeatureToggleRepository featureToggles;

    private final MutableLiveData<Boolean> loaded = new MutableLiveData<>(false);
    /**
     * Starts at 1 before any types are known; updateCount, cacheTypes and setPassengerCount change
     * it.
     */
    private final MutableLiveData<Integer> passengerCount = new MutableLiveData<>(1);


    private PlusOneTypeManager() {
        this(ViaRiderApplication.getInstance());
    }

    private PlusOneTypeManager(Context context) {
        this.repository = new PlusOneTypeRepository(context);
        this.featureToggles = FeatureToggleEntryPoint.get().getLocalFeatureToggleRepository();
        // featureToggles must already be assigned here, because updateCount reads it to decide
        // between the default of 1 and the cached or saved sums.
        updateCount();
    }

    public static int countPassengers(@Nullable List<PlusOneType> types) {
        return countPassengersFiltered(types, false);
    }

    /**
     * Sums getCurrentPassengersCount over the list, skipping entries whose isItem() is true when
     * excludeItems is set. For example, a passenger type with 2 and an item with 1 give 3, or 2
     * with excludeItems. A null or empty list gives 0.
     */
    public static int countPassengersFiltered(@Nullable List<PlusOneType> types, boolean excludeItems) {
        if (!ListUtils.isEmpty(types)) {
            return Observable.fromIterable(types)
                .filter(plusOneType -> !excludeItems || !plusOneType.isItem())
                .map(plusOneType -> plusOneType.getCurrentPassengersCount())
                .reduce(0, (currentPassengersCount, initialValue) -> currentPassengersCount + initialValue)
                .blockingGet();
        }
        return 0;
    }
    /**
     * Builds a new PlusOneType from all eight fields of the source; the throws clause lets it
     * serve as an RxJava Function in mapList.
     */
    private static PlusOneType copyType(PlusOneType type) throws Exception {
        return new PlusOneType(type.getId(),
            type.getCurrentPassengersCount(),
            type.getMaxPassengersCount(),
            type.getMinPassengersCount(),
            type.getSubtitle(),
            type.getTitle(),
            type.getIcon(),
            type.isItem());
    }

    /**
     * Returns null, not an empty list, for null or empty input, so a wrapper built from it may
     * hold null lists.
     */
    public static List<PlusOneType> copyTypes(@Nullable List<PlusOneType> types) {
        if (!ListUtils.isEmpty(types)) {
            return mapList(types, PlusOneTypeManager::copyType)
                .toList()
                .blockingGet();
        } else {
            return null;
        }
    }

    public static synchronized PlusOneTypeManager getInstance() {
        return getInstance(ViaRiderApplication.getInstance());
    }

    /**
     * The context is used only when the instance is first created; later calls return the existing
     * instance and ignore it.
     */
    public static synchronized PlusOneTypeManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlusOneTypeManager(context);
        }
        return instance;
    }

    /**
     * Merges passengers then items, from the cache if it is under an hour old or else from the
     * repository. Each entry is reduced by toPassengerOnly, and entries with a count of 0 are
     * dropped, so the result can be an empty list. It is null only when both source lists were
     * empty.
     */
    public List<PlusOneType> getPassengerOnlyTypes() {
        List<PlusOneType> mergedTypes;
        // cached types are reused for up to one hour
        if (cachedTypes != null && System.currentTimeMillis() - cachedTypes.first.longValue() < 3600000) {
            mergedTypes = mergeTypes(cachedTypes.second);
        } else {
            mergedTypes = mergeTypes(fetchTypesFromRepository());
        }
        if (!ListUtils.isEmpty(mergedTypes)) {
            return mapList(mergedTypes, PlusOneTypeManager::toPassengerOnly)
                .filter(PlusOneTypeManager::hasPassengers)
                .toList()
                .blockingGet();
        }
        // Both lists were empty, so the cache is cleared and the next call reads the repository
        // even within the hour.
        cachedTypes = null;
        return null;
    }

    @Nullable
    public PlusOneTypesWrapper getCurrentSelection() {
        return currentSelection;
    }

    /**
     * Sums the current counts of the cached item entries; countPassengers gives 0 when the list
     * resolves to null.
     */
    public int countCachedItems() {
        return countPassengers(ObjectUtils.resolveOrNull(this::getCachedItems));
    }

    public int countCachedPassengers() {
        return countPassengers(ObjectUtils.resolveOrNull(this::getCachedPassengerTypes));
    }

    public LiveData<Boolean> getLoaded() {
        return this.loaded;
    }

    /**
     * Only sets loading to true; nothing in this class sets it back to false. A reply reaches
     * onSuccess only after onPlusOneResponse has checked that it has passenger types and
     * saveAndRespond has stored it under cityId.
     */
    public void requestPassengerTypes(@NonNull ResponseListener<GetPassengersTypesResponse> onSuccess, @NonNull ErrorListener onError, @NonNull ActionCallback<Boolean> setLoading, WhoAmI whoAmI, Long cityId, ClientInfo clientInfo) {
        setLoading.call(true);
        logger.warning("ConcessionPlusOne: getPassengersTypesResponse is empty, requesting a new one");
        this.sendPlusOneRequest(getPassengersTypes -> saveAndRespond(cityId, onSuccess, getPassengersTypes), onError, whoAmI, cityId, clientInfo);
    }

    /**
     * Replaces the in-memory cache with the stored response for the current city, or clears it
     * when none is stored, and then recomputes the count.
     */
    public void loadFromRepository() {
        long cityId = RepositoriesContainer.getInstance().getCityRepository().getCurrentCity().getCityId();
        @Nullable GetPassengersTypesResponse resp = this.repository.getPlusOneTypes(cityId);
        if (resp == null) {
            cacheTypes(null, null);
        } else {
            cacheTypes(resp.getPlusOneTypePassengers(), resp.getPlusOneTypeItems());
        }
        updateCount();
    }

    /**
     * When plusOneTypes is null, both the cache and the saved snapshot become null.
     */
    public void setSavedTypes(@Nullable List<PlusOneType> plusOneTypes, @Nullable List<PlusOneType> plusOneItems) {
        cacheTypes(plusOneTypes, plusOneItems);
        this.savedTypes = this.cachedTypes;
    }

    /**
     * setValue updates observers at once but is allowed only on the main thread; other threads
     * must go through postValue.
     */
    public void setPassengerCount(int count) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.passengerCount.setValue(count);
        } else {
            this.passengerCount.postValue(count);
        }
    }

    public void markLoaded() {
        this.loaded.postValue(true);
    }

    /**
     * A null passenger list clears the cache without posting a count. Otherwise copies are stored
     * with the current time and their passenger sum is posted; an empty passenger list is copied
     * as null and sums to 0.
     */
    public void cacheTypes(@Nullable List<PlusOneType> plusOneTypes, @Nullable List<PlusOneType> plusOneItems) {
        if (plusOneTypes != null) {
            this.cachedTypes = new Pair<>(Long.valueOf(System.currentTimeMillis()), new PlusOneTypesWrapper(copyTypes(plusOneTypes), copyTypes(plusOneItems)));
            this.passengerCount.postValue(sumCachedPassengers());
        } else {
            this.cachedTypes = null;
        }
    }

    public void setCurrentSelection(@Nullable PlusOneTypesWrapper selection) {
        this.currentSelection = selection;
    }

    /**
     * Removes only the repository entry for that city; the in-memory cachedTypes stays until it
     * expires or is replaced.
     */
    public void clearCache(@NonNull Long cityId) {
        this.repository.clearPlusOneTypes(cityId);
    }

    /**
     * Drops the repository, clears the in-memory cache, then recomputes the count, which can fall
     * back to the saved snapshot.
     */
    public void reset() {
        this.repository.drop();
        cacheTypes(null, null);
        updateCount();
    }

    /**
     * Never returns null: when nothing is stored for the current city, an empty wrapper comes
     * back, which mergeTypes turns into an empty list.
     */
    public PlusOneTypesWrapper fetchTypesFromRepository() {
        PlusOneTypesWrapper wrapper = new PlusOneTypesWrapper();
        GetPassengersTypesResponse typesResponse = ObjectUtils.resolveOrNull(this::fetchPlusOneTypes);
        if (typesResponse != null) {
            return new PlusOneTypesWrapper(copyTypes(typesResponse.getPlusOneTypePassengers()), copyTypes(typesResponse.getPlusOneTypeItems()));
        }
        return wrapper;
    }

    public int countSavedPassengers() {
        return countPassengers(ObjectUtils.resolveOrNull(this::getSavedPassengerTypes));
    }

    public LiveData<Integer> getPassengerCount() {
        return this.passengerCount;
    }

    /**
     * Same live passenger count as getPassengerCount.
     */
    public LiveData<Integer> getPlusOneCount() {
        return getPassengerCount();
    }

    /**
     * The passenger types and items of the current selection, else of the saved types; empty when
     * neither is set.
     */
    public List<PlusOneType> getSelectedConcessions() {
        // With no current selection, this reads the repository's stored types for the current
        // city. The result is a new list, so adding to or removing from it leaves the selection's
        // own lists unchanged.
        PlusOneTypesWrapper selection = currentSelection != null ? currentSelection : fetchTypesFromRepository();
        List<PlusOneType> result = new ArrayList<>();
        if (selection != null) {
            if (selection.getPlusOneTypesPassengers() != null) result.addAll(selection.getPlusOneTypesPassengers());
            if (selection.getPlusOneTypesItems() != null) result.addAll(selection.getPlusOneTypesItems());
        }
        return result;
    }

    /**
     * With the extra-passenger step allowed, the result is the non-item count of types and
     * currentValue is ignored. For example, a passenger type with 2 and an item with 1 give 2.
     * Otherwise currentValue is returned unchanged.
     */
    public int adjustForExtraPassenger(int currentValue, @Nullable List<PlusOneType> types) {
        return this.featureToggles.isAddExtraPassengerStepAllowed() ? countPassengersFiltered(types, true) : currentValue;
    }

    public PlusOneTypeRepository getRepository() {
        return this.repository;
    }

    @Nullable
    public PlusOneTypesWrapper getCachedTypes() {
        Pair<Long, PlusOneTypesWrapper> pair = this.cachedTypes;
        return pair != null ? pair.second : null;
    }

    /**
     * Keeps the id, the current and minimum counts and isItem, and sets the maximum count,
     * subtitle, title and icon to null.
     */
    private static PlusOneType toPassengerOnly(PlusOneType type) throws Exception {
        return new PlusOneType(type.getId(),
            type.getCurrentPassengersCount(),
            null,
            type.getMinPassengersCount(),
            null,
            null,
            null,
            type.isItem());
    }

    private static boolean hasPassengers(PlusOneType type) throws Exception {
        return type.getCurrentPassengersCount() > 0;
    }

    private List getCachedItems() {
        return getCachedTypes().getPlusOneTypesItems();
    }

    private List getCachedPassengerTypes() {
        return getCachedTypes().getPlusOneTypesPassengers();
    }

    /**
     * Called only from cacheTypes right after cachedTypes is set, so cachedTypes is non-null here;
     * items are not counted, and a null passenger list counts 0.
     */
    private int sumCachedPassengers() {
        int i = 0;
        List<PlusOneType> cachedPassengerTypes = this.cachedTypes.second.getPlusOneTypesPassengers();
        if (cachedPassengerTypes != null) {
            for (PlusOneType plusOneType : cachedPassengerTypes) {
                i += plusOneType.getCurrentPassengersCount();
            }
        }
        return i;
    }

    @Nullable
    private List<PlusOneType> mergeTypes(@Nullable PlusOneTypesWrapper plusOneWrapper) {
        List<PlusOneType> result = null;
        if (plusOneWrapper != null) {
            if (ListUtils.isEmpty(plusOneWrapper.getPlusOneTypesPassengers())) {
                result = new ArrayList<>();
            } else {
                result = new ArrayList<>(plusOneWrapper.getPlusOneTypesPassengers());
            }
            if (!ListUtils.isEmpty(plusOneWrapper.getPlusOneTypesItems())) {
                result.addAll(plusOneWrapper.getPlusOneTypesItems());
            }
        }
        return result;
    }

    private List getSavedPassengerTypes() {
        return this.savedTypes.second.getPlusOneTypesPassengers();
    }

    private GetPassengersTypesResponse fetchPlusOneTypes() {
        long cityId = RepositoriesContainer.getInstance().getCityRepository().getCurrentCity().getCityId();
        return this.repository.getPlusOneTypes(cityId);
    }

    /**
     * Saving happens before the listener runs, so a listener that reads the repository sees the
     * new response.
     */
    private void saveAndRespond(Long cityId, ResponseListener onSuccess, GetPassengersTypesResponse getPassengersTypes) {
        this.repository.savePlusOneTypes(cityId, getPassengersTypes);
        onSuccess.onResponse(getPassengersTypes);
    }

    /**
     * The count is 1 when the toggle is off. When it is on, it is the cached passenger sum, or the
     * saved sum if that is 0; for example, 0 cached and 3 saved posts 3. postValue lets this run
     * off the main thread, including from the constructor.
     */
    private void updateCount() {
        int initialValue = 1;
        if (this.featureToggles != null && this.featureToggles.isPlusOneTypesEnabled()) {
            initialValue = countCachedPassengers();
            if (initialValue == 0) {
                initialValue = countSavedPassengers();
            }
        }
        this.passengerCount.postValue(initialValue);
    }

    /**
     * A null response, or one without passenger types, becomes a server-error APIError, but only
     * if onError is given. In every case the request's entry in sSentRequests is removed after the
     * listener runs.
     */
    private static void onPlusOneResponse(ResponseListener onSuccess, ErrorListener onError, GetPassengersTypesResponse response) {
        logger.debug("ConcessionPlusOne: response received");
        if (response == null || ListUtils.isEmpty(response.getPlusOneTypePassengers())) {
            if (onError != null) {
                logger.debug("ConcessionPlusOne: empty response received");
                onError.onErrorResponse(new APIError(ViaRiderApplication.getInstance().getResources().getString(R.string.error_server)));
            }
        } else {
            onSuccess.onResponse(response);
        }
        ProposalsRepository.sSentRequests.remove(GetPassengersTypesRequest.class);
    }

    /**
     * Forwards the error when a listener is given, then removes the pending-request entry just as
     * the response path does.
     */
    private static void onPlusOneError(ErrorListener onError, APIError error) {
        logger.warning("ConcessionPlusOne: onErrorResponse", error);
        if (onError != null) {
            onError.onErrorResponse(error);
        }
        ProposalsRepository.sSentRequests.remove(GetPassengersTypesRequest.class);
    }

    /**
     * Builds a lazy Observable that applies the mapper to each element; callers make it run by
     * collecting with toList().blockingGet().
     */
    private static Observable<PlusOneType> mapList(@NonNull List<PlusOneType> items, Function<PlusOneType, PlusOneType> mapper) {
        return Observable.fromIterable(items)
            .map(mapper);
    }

    /**
     * The request is registered in sSentRequests after send(); both response callbacks remove that
     * entry.
     */
    private void sendPlusOneRequest(@NonNull ResponseListener<GetPassengersTypesResponse> onSuccess, @Nullable ErrorListener onError, WhoAmI whoAmI, Long cityId, ClientInfo clientInfo) {
        RiderBaseRequest<GetPassengersTypesResponse, SimpleRequest> request = new GetPassengersTypesRequest(whoAmI, cityId, clientInfo, response -> onPlusOneResponse(onSuccess, onError, response), error -> onPlusOneError(onError, error));
        request.send();
        ProposalsRepository.sSentRequests.put(GetPassengersTypesRequest.class, request);
    }

    /**
     * Reads the stored credentials and blocks to get the current city id and client info. Without
     * credentials it reports an error and never calls setLoading.
     */
    public void requestTypes(@NonNull ResponseListener<GetPassengersTypesResponse> onSuccess, @NonNull ErrorListener onError, @NonNull ActionCallback<Boolean> setLoading) {
        AppContainer container = AppContainer.getInstance();
        Optional<WhoAmI> whoAmIOptional = container.getCredentialsRepository().getCredentials();
        if (whoAmIOptional.isPresent()) {
            requestPassengerTypes(onSuccess, onError, setLoading, whoAmIOptional.get(), container.getCurrentCityId().blockingGet(), container.getClientInfo().blockingGet());
            return;
        }
        onError.onErrorResponse(new APIError("Credentials are not present"));
        logger.verbose("getPlusOneTypes stopped, credentials are not present");
    }
}
