/*
 * Stand-in for Icepick (not served by any registry here), a small working replacement: the base
 * of the generated $$Icepick injectors, and the helper they store their fields with, each key
 * prefixed with the injector's name.
 */
package icepick;

import android.os.Bundle;

import java.util.Map;

public class Injector {

    public static class Object<T> extends Injector {

        /** The end of the chain: a class with no state of its own restores nothing. */
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /**
     * Icepick's Helper also reads and writes the other Bundle types, such as int and Parcelable.
     * Here only String, long and boolean fields, and fields stored through a Bundler, can be
     * saved.
     */
    public static class Helper {

        private final String prefix;
        private final Map<String, Bundler<?>> bundlers;

        public Helper(String prefix, Map<String, Bundler<?>> bundlers) {
            this.prefix = prefix;
            this.bundlers = bundlers;
        }

        @SuppressWarnings("unchecked")
        public <T> T getWithBundler(Bundle state, String key) {
            return ((Bundler<T>) bundlers.get(key)).get(prefix + key, state);
        }

        @SuppressWarnings("unchecked")
        public <T> void putWithBundler(Bundle state, String key, T value) {
            ((Bundler<T>) bundlers.get(key)).put(prefix + key, value, state);
        }

        public String getString(Bundle state, String key) {
            return state.getString(prefix + key);
        }

        public void putString(Bundle state, String key, String value) {
            state.putString(prefix + key, value);
        }

        public long getLong(Bundle state, String key) {
            return state.getLong(prefix + key);
        }

        public void putLong(Bundle state, String key, long value) {
            state.putLong(prefix + key, value);
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(prefix + key);
        }

        public void putBoolean(Bundle state, String key, boolean value) {
            state.putBoolean(prefix + key, value);
        }
    }
}
