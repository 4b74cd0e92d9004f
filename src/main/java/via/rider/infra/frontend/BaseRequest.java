/*
 * Drives one server request from first send to final outcome. send() resets the attempt counter
 * and builds the first call through getCall(). Each attempt's callback is moved to the main
 * thread, where handleResponse or handleFailure settles success or failure. A failure goes to
 * onAttemptFailed, which may schedule another getCall() on the main handler after the RetryPolicy
 * delay. The fields mCurrentCall, mPendingRetry and mCanceled let cancel() stop the request at
 * whatever stage it is in, and subclasses can opt in to reporting timeouts to analytics.
 */
package via.rider.infra.frontend;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InterruptedIOException;

import retrofit2.Call;
import retrofit2.Callback;
import via.rider.analytics.AnalyticsTracker;
import via.rider.features.common.analytics.ResponseErrorOrTimeoutEvent;
import via.rider.frontend.error.NetworkErrorParser;
import via.rider.infra.ViaInfra;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;

/**
 * One request to the server: a body, the Retrofit call built from it by the subclass, and the
 * listeners of the outcome. send() enqueues the call; the listeners are called on the main thread.
 * A failed attempt (no connection, timeout, or a 5xx answer) is sent again as the retry policy
 * says; every attempt's error reaches the error listener, marked by APIError.isFinishedRetries
 * whether another attempt follows. Server errors other than 5xx are not retried. After cancel()
 * no listener is called.
 */
public abstract class BaseRequest<Response, Request> {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(BaseRequest.class);
    /**
     * Shared by all requests; it carries both the delivery of callbacks and the delayed retries
     * onto the main looper.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Request mRequestBody;
    @Nullable
    private ResponseListener<Response> mResponseListener;
    @Nullable
    private ErrorListener mErrorListener;
    @Nullable
    private RetryPolicy mRetryPolicy;
    @Nullable
    protected RequestFailureInvestigation mFailureInvestigation;

    /**
     * The attempt currently enqueued. It is replaced on each retry, so cancel() reaches the newest
     * call.
     */
    @Nullable
    private Call<Response> mCurrentCall;
    /**
     * The scheduled retry, kept so cancel() can remove it from the handler before it runs.
     */
    @Nullable
    private Runnable mPendingRetry;
    /**
     * Retries made since the last send(): 0 during the first attempt. It is also reported with a
     * timeout.
     */
    private int mRetryCount;
    /**
     * Set once per send(), not per retry, so a reported timeout carries the time of the first
     * attempt.
     */
    private long mSentTimestamp;
    /**
     * Volatile, so a cancel() made on any thread is seen by the main-thread handlers and by the
     * retry runnable.
     */
    private volatile boolean mCanceled;

    protected BaseRequest(Request request, @Nullable ResponseListener<Response> responseListener,
                          @Nullable ErrorListener errorListener) {
        mRequestBody = request;
        mResponseListener = responseListener;
        mErrorListener = errorListener;
    }

    /**
     * Builds a new Retrofit call for this request; called for the first attempt and for each
     * retry.
     */
    @NonNull
    protected abstract Call<Response> getCall();

    protected Request getRequestBody() {
        return mRequestBody;
    }

    /**
     * Whether a timed-out attempt is reported to analytics.
     */
    protected boolean shouldMonitorTimeouts() {
        return false;
    }

    @Nullable
    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /**
     * Without a policy (or with null) a failed request is not retried.
     */
    public void setRetryPolicy(@Nullable RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    @NonNull
    public BaseRequest<Response, Request> setFailureInvestigation(@Nullable RequestFailureInvestigation failureInvestigation) {
        mFailureInvestigation = failureInvestigation;
        return this;
    }

    public void setResponseListener(@Nullable ResponseListener<Response> responseListener) {
        mResponseListener = responseListener;
    }

    public void setErrorListener(@Nullable ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    /**
     * Sends the request; the outcome goes to the listeners.
     */
    public void send() {
        if (mCanceled) {
            LOGGER.debug("NetworkRequest: " + getClass().getSimpleName() + " not sent, it was cancelled");
            return;
        }
        // Sending the same request again starts a fresh retry budget.
        mRetryCount = 0;
        mSentTimestamp = System.currentTimeMillis();
        send(getCall());
    }

    /**
     * Enqueues one attempt.
     */
    protected void send(Call<Response> callToEnqueue) {
        mCurrentCall = callToEnqueue;
        LOGGER.debug("NetworkRequest: sending " + describe(callToEnqueue)
                + (mRetryCount > 0 ? " (retry " + mRetryCount + ")" : ""));
        // Whatever thread Retrofit calls back on, both outcomes are moved to the main thread, so
        // listeners and retry state are handled there.
        callToEnqueue.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(@NonNull Call<Response> call, @NonNull retrofit2.Response<Response> response) {
                runOnMainThread(() -> handleResponse(call, response));
            }

            @Override
            public void onFailure(@NonNull Call<Response> call, @NonNull Throwable throwable) {
                runOnMainThread(() -> handleFailure(call, throwable));
            }
        });
    }

    /**
     * Stops the request: the call in flight is cancelled, a scheduled retry is dropped and no
     * listener is called any more.
     */
    public void cancel() {
        // Set first, so a response already queued on the main thread is dropped by the check in
        // handleResponse or handleFailure.
        mCanceled = true;
        if (mPendingRetry != null) {
            MAIN_HANDLER.removeCallbacks(mPendingRetry);
            mPendingRetry = null;
        }
        if (mCurrentCall != null) {
            mCurrentCall.cancel();
        }
    }

    private void handleResponse(Call<Response> call, retrofit2.Response<Response> response) {
        // A response that arrives after cancel() is thrown away, even a successful one.
        if (mCanceled) {
            return;
        }
        if (response.isSuccessful()) {
            LOGGER.debug("NetworkRequest: " + describe(call) + " succeeded");
            if (mResponseListener != null) {
                // The body may be null, for example for an empty successful response, and is
                // passed on as it is.
                mResponseListener.onResponse(response.body());
            }
            return;
        }
        APIError error = NetworkErrorParser.parseNetworkError(call, response);
        LOGGER.warning("NetworkRequest: " + describe(call) + " failed with HTTP " + response.code()
                + ": " + error.getError() + " " + error.getMessage());
        // Only 5xx answers count as retryable. A 4xx error such as 401 reaches the error listener
        // once, marked finished.
        onAttemptFailed(error, response.code() >= 500);
    }

    private void handleFailure(Call<Response> call, Throwable throwable) {
        // call.isCanceled() also catches the failure Retrofit reports for a call stopped by
        // cancel(), so that is never taken for a network error.
        if (mCanceled || call.isCanceled()) {
            return;
        }
        LOGGER.warning("NetworkRequest: " + describe(call) + " failed", throwable);
        // A socket timeout is an InterruptedIOException subclass, which is how a timeout is
        // recognised here.
        if (throwable instanceof InterruptedIOException && shouldMonitorTimeouts()) {
            reportTimeout(call, throwable);
        }
        // Every IOException (no connection, timeout) is retryable; any other throwable ends the
        // request at once.
        onAttemptFailed(new APIError(throwable), throwable instanceof IOException);
    }

    private void onAttemptFailed(APIError error, boolean retryable) {
        // With max retries 2 a request makes up to three attempts. Failures 1 and 2 see
        // mRetryCount 0 and 1, schedule a retry and are reported with finishedRetries false.
        // Failure 3 sees 2, is not retried and is reported with true.
        boolean willRetry = retryable && mRetryPolicy != null && mRetryCount < mRetryPolicy.getMaxRetries();
        error.setFinishedRetries(!willRetry);
        if (willRetry) {
            mRetryCount++;
            // The counter is raised before the delay is looked up, so the first retry asks for
            // retry 1. For example, initial delay 4 and multiplier 2 wait 4 ms, then 8 ms.
            long delay = mRetryPolicy.getDelayForRetry(mRetryCount);
            mPendingRetry = () -> {
                // Cleared when it runs, so a later cancel() does not try to remove a retry that
                // has already happened.
                mPendingRetry = null;
                if (!mCanceled) {
                    send(getCall());
                }
            };
            MAIN_HANDLER.postDelayed(mPendingRetry, delay);
        }
        // Called after the retry is scheduled, so a listener that calls cancel() on a non-final
        // error also drops that retry.
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    private void reportTimeout(Call<Response> call, Throwable throwable) {
        // Analytics failures are caught and logged, so reporting a timeout never stops the error
        // from reaching onAttemptFailed. The state passed is SENT because a timeout happens before
        // any HTTP response.
        try {
            AnalyticsTracker.fromContext(ViaInfra.getContext()).trackAnalyticsLog(
                    ResponseErrorOrTimeoutEvent.ResponseErrorEventFactory.createDetailed(
                            call.request().url().encodedPath(),
                            false,
                            throwable.getMessage(),
                            throwable,
                            CallState.SENT,
                            null,
                            "timeout",
                            mSentTimestamp,
                            null,
                            mFailureInvestigation,
                            mRetryCount));
        } catch (RuntimeException e) {
            LOGGER.warning("NetworkRequest: cannot report the timeout of " + describe(call), e);
        }
    }

    private String describe(Call<Response> call) {
        return getClass().getSimpleName() + " " + call.request().url().encodedPath();
    }

    private static void runOnMainThread(Runnable action) {
        // Runs inline when already on the main thread, keeping the order of a caller that calls
        // back synchronously; otherwise the action is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN_HANDLER.post(action);
        }
    }
}
