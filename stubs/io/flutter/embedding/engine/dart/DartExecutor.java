// Stand-in for Flutter's embedding (not served by Maven Central): the engine is not rebuilt, so no
// Dart code runs here and executing an entrypoint does nothing.
package io.flutter.embedding.engine.dart;

import androidx.annotation.NonNull;

public class DartExecutor {
    public void executeDartEntrypoint(@NonNull DartEntrypoint dartEntrypoint) {
    }

    public static class DartEntrypoint {
        @NonNull
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
