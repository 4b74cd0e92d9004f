/*
 * Supplies the HeadersInterceptorAnalyticsHandler from ViaRiderModule with no inputs;
 * HeadersInterceptorFactory takes a handler of this type as an argument, so it must resolve before
 * the interceptor can be built.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.frontend.interceptors.HeadersInterceptorAnalyticsHandler;

public abstract class HeadersInterceptorAnalyticsHandlerFactory implements Factory<HeadersInterceptorAnalyticsHandler> {
    public static HeadersInterceptorAnalyticsHandler provideHeadersInterceptorAnalyticsHandler(ViaRiderModule module) {
        // Preconditions.checkNotNullFromProvides rejects a null result from the module.
        return Preconditions.checkNotNullFromProvides(module.provideHeadersInterceptorAnalyticsHandler());
    }
}
