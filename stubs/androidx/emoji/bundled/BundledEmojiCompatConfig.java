// Stand-in for androidx.emoji's bundled config (not served by Maven Central): an androidx.emoji2
// config that loads the emoji font bundled in the app's assets, off the calling thread.
package androidx.emoji.bundled;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    static final String FONT_NAME = "NotoColorEmojiCompat.ttf";

    public BundledEmojiCompatConfig(Context context) {
        super(new BundledMetadataLoader(context));
    }

    private static final class BundledMetadataLoader implements EmojiCompat.MetadataRepoLoader {
        private final Context context;

        BundledMetadataLoader(Context context) {
            // The library's loader keeps only context.getApplicationContext(); this stub falls
            // back to the given context when that returns null.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @Override
        public void load(EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            Thread thread = new Thread(() -> {
                try {
                    AssetManager assets = context.getAssets();
                    loaderCallback.onLoaded(MetadataRepo.create(assets, FONT_NAME));
                } catch (Throwable t) {
                    // No bundled font: EmojiCompat reports a failed load and text keeps the system emoji.
                    loaderCallback.onFailed(t);
                }
            }, "EmojiCompatInitializer");
            thread.start();
        }
    }
}
