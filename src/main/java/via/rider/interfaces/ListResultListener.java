/*
 * Generic callback that delivers a list of items, which may be null, together with the non-null
 * view that produced it.
 */
package via.rider.interfaces;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface ListResultListener<T> {
    void onListReady(@Nullable List<T> items, @NonNull View sourceView);
}
