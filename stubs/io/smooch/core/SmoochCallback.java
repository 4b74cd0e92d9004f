// Stand-in for the Smooch chat SDK (not served by Maven Central): the callback that receives the
// result of an SDK call.
package io.smooch.core;

public interface SmoochCallback<T> {
    void run(Response<T> response);

    class Response<T> {
        private final T data;
        private final String error;

        public Response(T data, String error) {
            this.data = data;
            this.error = error;
        }

        public T getData() {
            return data;
        }

        /** Null when the call succeeded. */
        public String getError() {
            return error;
        }
    }
}
