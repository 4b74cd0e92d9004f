/*
 * Every method is synchronized on the instance, so the one shared session can be read and written
 * from different threads. The ordered step list drives getNextStep, getPreviousStep and
 * getProgress by index. setSteps must come first to start a flow, since it resets position and
 * history. The trackEvent, setStep and complete methods then move the position and fill the sets.
 */
package via.rider.components.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The steps of one booking flow (for example DETAILS, EXTRA_PASSENGERS, SCHEDULE, PROPOSALS) and
 * the rider's position in them: the current step, the steps visited and completed, the step shown
 * while loading and whether the rider is moving back.
 */
public class TrackingSession {

    /**
     * Order matters, because navigation and progress use the index. addStep avoids duplicates, but
     * setSteps copies the list as given.
     */
    private final List<String> steps = new ArrayList<>();
    /**
     * Sets, so marking a step twice has no effect.
     */
    private final Set<String> visitedSteps = new HashSet<>();
    private final Set<String> completedSteps = new HashSet<>();
    @Nullable
    private String currentStep;
    @Nullable
    private String lastTrackedStep;
    @Nullable
    private String loaderStep;
    private boolean navigatingBack;
    private boolean schedulingBlocked;

    /**
     * Starts a new flow with the given steps, in order; nothing is visited yet.
     */
    public synchronized void setSteps(@NonNull List<String> newSteps) {
        steps.clear();
        steps.addAll(newSteps);
        // Everything but schedulingBlocked is reset for the new flow.
        visitedSteps.clear();
        completedSteps.clear();
        currentStep = null;
        lastTrackedStep = null;
        loaderStep = null;
        navigatingBack = false;
    }

    /**
     * Adds a step at the end, unless the flow has it already.
     */
    public synchronized void addStep(@NonNull String step) {
        if (!steps.contains(step)) {
            steps.add(step);
        }
    }

    public synchronized void removeStep(@NonNull String step) {
        steps.remove(step);
        // The current step is dropped with it, so getNextStep falls back to the first step. The
        // visited and completed sets keep the removed step.
        if (step.equals(currentStep)) {
            currentStep = null;
        }
    }

    public synchronized int getStepsCount() {
        return steps.size();
    }

    public synchronized boolean containsStep(@NonNull String step) {
        return steps.contains(step);
    }

    /**
     * Makes the step the current one.
     */
    public synchronized void setStep(@NonNull String step) {
        // The step is not checked against the list and is not marked visited, unlike trackEvent.
        currentStep = step;
    }

    /**
     * Records that the rider reached the step: it becomes the current step, counts as visited and
     * is the last step tracked.
     */
    public synchronized void trackEvent(@NonNull String step) {
        currentStep = step;
        lastTrackedStep = step;
        visitedSteps.add(step);
    }

    public synchronized void setStepVisitedDuringSession(@NonNull String step) {
        visitedSteps.add(step);
    }

    public synchronized void completeStep(@NonNull String step) {
        completedSteps.add(step);
        // A completed step also counts as visited.
        visitedSteps.add(step);
    }

    /**
     * Whether the step is part of the flow, so its progress can be shown.
     */
    public synchronized boolean isStepTracked(@NonNull String step) {
        return steps.contains(step);
    }

    /**
     * Whether the step is the one the rider is on.
     */
    public synchronized boolean isStepActive(@NonNull String step) {
        return step.equals(currentStep);
    }

    @Nullable
    public synchronized String getCurrentStep() {
        return currentStep;
    }

    /**
     * The step tracked most recently, or null before any.
     */
    @Nullable
    public synchronized String getLastStep() {
        return lastTrackedStep;
    }

    /**
     * The step after the current one; the first step when there is no current step; null at the
     * end.
     */
    @Nullable
    public synchronized String getNextStep() {
        // For example, with steps A, B and C: no current step gives A, B gives C, and C gives
        // null. A current step missing from the list also gives A.
        if (currentStep == null || !steps.contains(currentStep)) {
            return steps.isEmpty() ? null : steps.get(0);
        }
        int index = steps.indexOf(currentStep) + 1;
        return index < steps.size() ? steps.get(index) : null;
    }

    /**
     * The step before the current one, or null at the start.
     */
    @Nullable
    public synchronized String getPreviousStep() {
        int index = currentStep == null ? -1 : steps.indexOf(currentStep);
        // A first step (index 0), a missing current step or a current step not in the list all
        // give null.
        return index > 0 ? steps.get(index - 1) : null;
    }

    /**
     * The step whose skeleton is shown while the flow loads.
     */
    public synchronized void setLoaderStep(@Nullable String step) {
        loaderStep = step;
    }

    @Nullable
    public synchronized String getLoaderStep() {
        return loaderStep;
    }

    public synchronized void setBackNavigation(boolean navigatingBack) {
        this.navigatingBack = navigatingBack;
    }

    public synchronized boolean isNavigatingBack() {
        return navigatingBack;
    }

    /**
     * Whether prescheduling is blocked for this flow (the service does not allow it).
     */
    public synchronized void setSchedulingBlocked(boolean blocked) {
        schedulingBlocked = blocked;
    }

    /**
     * The position of the step in the flow, as a percentage of the steps done when it is reached.
     */
    public synchronized int getProgress(@NonNull String step) {
        int index = steps.indexOf(step);
        if (index < 0 || steps.isEmpty()) {
            return 0;
        }
        // The result is (index + 1) / size as a rounded percentage. For example, the second of
        // three steps gives 66.67, which rounds to 67, and the last step gives 100. A step that is
        // not listed gives 0.
        return Math.round(100f * (index + 1) / steps.size());
    }
}
