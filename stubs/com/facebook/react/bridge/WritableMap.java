/* Stand-in for React Native (the host), which runs only inside an Android app with its native bridge: just what this project calls. */
package com.facebook.react.bridge;

import java.util.Map;

/** A plain Java map underneath, so the host can read and print it. */
public interface WritableMap extends Map<String, Object> {
    default void putString(String key, String value) {
        put(key, value);
    }

    default void putInt(String key, int value) {
        put(key, value);
    }

    default void putBoolean(String key, boolean value) {
        put(key, value);
    }
}
