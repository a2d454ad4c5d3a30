/*
 * Stand-in for Icepick (not served by any registry here), a small working replacement: stores and
 * reads one value of a type under a key of a Bundle.
 */
package icepick;

import android.os.Bundle;

public interface Bundler<T> {

    void put(String key, T value, Bundle bundle);

    T get(String key, Bundle bundle);
}
