/*
 * Loads prescheduled timeslots for the current origin and destination, picks a timeslot method and
 * publishes the recurring-days state of the schedule picker. getTimeslots runs on the IO
 * dispatcher: it posts LoadingState, fetches one timeslots response per supported method at the
 * same time, stores them in the legacy repository's response map and posts a Shown state.
 * onScheduleChanged later reads that shared map for the selected method and posts a Suppressed
 * state. An edited schedule stays in cachedSchedule until saveSchedule persists it and clears the
 * cache. Errors from the loading coroutine become trip state machine events on the main thread.
 */
package via.rider.features.timeslots.viewmodel

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import java.util.Date
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.joda.time.Instant
import ridewithvia.RMVOnDemand.R
import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.features.common.repository.OriginDestinationRepository
import via.rider.features.common.use_case.GetCityIdFromLocationUseCase
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.timeslots.model.HiddenRecurringDays
import via.rider.features.timeslots.model.LoadingState
import via.rider.features.timeslots.model.RecurringDaysState
import via.rider.features.timeslots.model.RecurringDaysStatus
import via.rider.features.timeslots.repo.PrescheduledTimeslotsRepository
import via.rider.features.timeslots.repo.TimeslotMethodsRepository
import via.rider.frontend.error.AuthError
import via.rider.frontend.response.PrescheduledTimeslotsResponse
import via.rider.infra.frontend.error.APIError
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.PreschedulingTimeslotsRepository
import via.rider.repository.RideScheduleRepository
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.analytics.states.prescheduling.SchedulerOpenAnalyticsSource
import via.rider.statemachine.events.AuthErrorEvent
import via.rider.statemachine.events.idle.HomeTimeslotsErrorEvent

class PrescheduleTimeslotsViewModel(
	private val resources: Resources,
	private val timeslotsRepository: PrescheduledTimeslotsRepository,
	private val timeslotsMethodsRepository: TimeslotMethodsRepository,
	private val legacyTimeslotsRepository: PreschedulingTimeslotsRepository,
	private val rideScheduleRepository: RideScheduleRepository,
	private val getCityIdFromLocation: GetCityIdFromLocationUseCase,
	private val proposalFlowHelperRepository: ExtraPassengersRepository,
	private val originDestinationRepository: OriginDestinationRepository,
	private val localFeatureToggleRepository: LocalFeatureToggleRepository
) : ViewModel() {

	private val tripStateMachine = TripStateMachine.getInstance()
	/**
	 * Holds the schedule being edited; null makes the next getRideSchedule read from the
	 * repository again.
	 */
	private var cachedSchedule: RideSchedule? = null

	private val pickerStateLiveData = MutableLiveData<RecurringDaysState>()

	/**
	 * Equal states posted in a row reach observers once here, while scheduleButtonVisibility maps
	 * the raw LiveData and sees every post.
	 */
	val pickerState: LiveData<RecurringDaysState> = pickerStateLiveData
		.distinctUntilChanged()

	val scheduleButtonVisibility: LiveData<Boolean> =
		pickerStateLiveData.map { it is HiddenRecurringDays }

	private val visibleStateFlow = MutableStateFlow(false)
	private val visibleStateFlowReadOnly: StateFlow<Boolean> = visibleStateFlow

	/**
	 * Returns an empty subtitle when recurring rides are allowed; otherwise formats the day count
	 * into the string, so 7 fills the placeholder with 7.
	 */
	private fun buildRecurringBlockedMessage(isRecurringDaysAvailable: Boolean, daysAheadToPreventRecurringRides: Int): String {
		return if (isRecurringDaysAvailable) ""
		else String.format(this@PrescheduleTimeslotsViewModel.resources.getString(R.string.scheduler_subtitle_recurring_ride_blocked),
			daysAheadToPreventRecurringRides)
	}

	/**
	 * Dispatches on the main thread; throwables that are neither AuthError nor APIError dispatch
	 * nothing.
	 */
	private fun onError(throwable: Throwable) {
		viewModelScope.launch(Dispatchers.Main) {
			when (throwable) {
				is AuthError -> tripStateMachine.dispatch(AuthErrorEvent::class.java, throwable)
				is APIError -> tripStateMachine.dispatch(HomeTimeslotsErrorEvent::class.java, throwable)
			}
		}
	}

	/**
	 * Attached to getTimeslots' coroutine context, so a failure in any of its async fetches ends
	 * up in onError.
	 */
	private class ExceptionHandler(private val model: PrescheduleTimeslotsViewModel) : CoroutineExceptionHandler,
		AbstractCoroutineContextElement(CoroutineExceptionHandler) {
		override fun handleException(context: CoroutineContext, exception: Throwable) {
			model.onError(exception)
		}
	}

	/**
	 * Returns the cached schedule, or loads it from the repository and caches the result.
	 */
	fun getRideSchedule(): RideSchedule? = cachedSchedule
		?: rideScheduleRepository.getRideSchedule().also { cachedSchedule = it }

	/**
	 * A method set through setPreferredTimeslotMethod takes precedence over the one stored in the
	 * legacy repository.
	 */
	fun getSelectedTimeslotMethod(): String? = proposalFlowHelperRepository.selectedMethod
		?: legacyTimeslotsRepository.getSelectedTimeslotMethod()

	fun getSchedulerOpenSource(): SchedulerOpenAnalyticsSource {
		return if (proposalFlowHelperRepository.isProposalPending)
			SchedulerOpenAnalyticsSource.SEARCH
		else
			SchedulerOpenAnalyticsSource.HOME
	}

	fun getTimeslots() {
		// Without an origin no request starts and the picker state is left unchanged; the
		// destination may be null and is passed on as is.
		val originLatLng = originDestinationRepository.origin ?: return
		val destinationLatLng = originDestinationRepository.destination

		viewModelScope.launch(Dispatchers.IO + ExceptionHandler(this@PrescheduleTimeslotsViewModel)) {
			// postValue is needed because this coroutine runs off the main thread.
			pickerStateLiveData.postValue(LoadingState)

			val cityId = getCityIdFromLocation(originLatLng)

			// Falls back to the "none" method when V3 is off or no methods were returned
			val supportedMethods = when {
				localFeatureToggleRepository.isPreschedulingV3Enabled() ->
					timeslotsMethodsRepository.fetchTimeslotMethods(
						cityId, originLatLng, destinationLatLng
					)?.supportedTimeslotsMethods
				else -> null
			} ?: listOf("none")

			legacyTimeslotsRepository.setSupportedTimeslotMethods(supportedMethods)


			// Every async is started before the first await, so the requests run concurrently;
			// results keep the order of supportedMethods. If one fails, the Shown state below is
			// never posted.
			val responses = supportedMethods.map { method ->
				async {
					method to timeslotsRepository.fetchTimeslots(cityId, originLatLng, destinationLatLng, method)
				}
			}.map { it.await() }

			// If a method name appears twice, the later response wins.
			val map = responses.toMap()
			legacyTimeslotsRepository.getResponseMap().putAll(map)

			// With V3 off only "none" was fetched, so selecting it matches the map key; with V3 on
			// the selected method may be null or absent from the map, which leaves response null.
			val initialTimeslotMethod = if (localFeatureToggleRepository.isPreschedulingV3Enabled())
				getSelectedTimeslotMethod()
			else "none"
			legacyTimeslotsRepository.setSelectedTimeslotMethod(initialTimeslotMethod)

			val response = map[legacyTimeslotsRepository.getSelectedTimeslotMethod()]
							as PrescheduledTimeslotsResponse?

			val daysAheadToPreventRecurringRides = response?.daysAheadToPreventRecurringRides

			// A response without daysAheadToPreventRecurringRides, or no response at all, gives
			// Shown(false) with the message formatted for 0 days.
			pickerStateLiveData.postValue(
				RecurringDaysStatus.Shown(
					daysAheadToPreventRecurringRides != null,
					buildRecurringBlockedMessage(
						daysAheadToPreventRecurringRides != null,
						// fallback default
						daysAheadToPreventRecurringRides ?: 0
					)
				)
			)

		}
	}

	/**
	 * Runs on the main dispatcher and returns early when the map has no response for the selected
	 * method or its day limit is null, zero or negative.
	 */
	fun onScheduleChanged() = viewModelScope.launch {
		val response = legacyTimeslotsRepository.getResponseMap()
			.get(getSelectedTimeslotMethod()) as PrescheduledTimeslotsResponse?
			?: return@launch

		val daysAheadToPreventRecurringRides = response.daysAheadToPreventRecurringRides
		if (daysAheadToPreventRecurringRides == null || daysAheadToPreventRecurringRides <= 0) {
			return@launch
		}

		val rideSchedule = getRideSchedule() ?: return@launch
		val scheduledTime = rideSchedule.startTime ?: return@launch

		// With a limit of 3 days the cutoff is now plus 259,200,000 ms; a start time after it
		// allows recurring days with an empty subtitle. The 24L keeps the multiplication in Long.
		val isFutureDate = scheduledTime.after(Date(Instant.now().millis + (daysAheadToPreventRecurringRides * 24L * 60 * 60 * 1000)))

		val status = RecurringDaysStatus.Suppressed(
			recurringDaysAvailable = isFutureDate,
			recurringDaysSubtitle = buildRecurringBlockedMessage(isFutureDate, daysAheadToPreventRecurringRides)
		)
		pickerStateLiveData.postValue(status)
	}

	/**
	 * Copies the selected method to the legacy repository, persists the schedule if there is one,
	 * marks the proposal submitted and clears the cache so the next read reloads.
	 */
	fun saveSchedule() {
		legacyTimeslotsRepository.setSelectedTimeslotMethod(getSelectedTimeslotMethod())
		getRideSchedule()?.let { rideScheduleRepository.save(it) }
		proposalFlowHelperRepository.isSubmitted = true
		cachedSchedule = null
	}

	fun setRideSchedule(schedule: RideSchedule?) {
		cachedSchedule = schedule
	}

	/** The chosen timeslot method, as [getSelectedTimeslotMethod] reads it. */
	fun getPreferredTimeslotMethod(): String? = getSelectedTimeslotMethod()

	/**
	 * getSelectedTimeslotMethod reads this value before the legacy repository's.
	 */
	fun setPreferredTimeslotMethod(preferredTimeslotMethod: String?) {
		proposalFlowHelperRepository.selectedMethod = preferredTimeslotMethod
	}

	/**
	 * Updates Picker State
	 * @param timeslotsPickerState: Current state
	 */
	fun updatePickerState(timeslotsPickerState: RecurringDaysState) {
		// Safe to call from any thread; if several values are posted before the main thread runs,
		// only the last one is delivered.
		pickerStateLiveData.postValue(timeslotsPickerState)
	}


}
