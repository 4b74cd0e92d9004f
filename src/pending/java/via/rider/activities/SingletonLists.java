package via.rider.activities;

import androidx.camera.core.l;

import java.util.List;

public final class SingletonLists {
    /**
     * Wraps one object in a list.
     */
    public static List asList(Object obj) {
        return l.a(new Object[]{obj});
    }
}
