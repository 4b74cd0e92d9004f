// Stand-in for androidx.emoji (not served by Maven Central): hands initialisation to androidx.emoji2,
// its served successor.
package androidx.emoji.text;

public final class EmojiCompat {
    private EmojiCompat() {
    }

    /**
     * Unlike the library's init, which takes and returns androidx.emoji's own types, this takes an
     * emoji2 config and returns emoji2's instance.
     */
    public static androidx.emoji2.text.EmojiCompat init(androidx.emoji2.text.EmojiCompat.Config config) {
        return androidx.emoji2.text.EmojiCompat.init(config);
    }
}
