// Stand-in for Flutter's embedding (not served by Maven Central): no Dart engine can be built here,
// so an engine is only a handle that screens and channels are attached to.
package io.flutter.embedding.engine;

import android.content.Context;

public class FlutterEngine {
    public FlutterEngine(Context context) {
    }
}
