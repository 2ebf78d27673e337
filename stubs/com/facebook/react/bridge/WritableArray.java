/* Stand-in for React Native (the host), which runs only inside an Android app with its native bridge: just what this project calls. */
package com.facebook.react.bridge;

import java.util.List;

/** A plain Java list underneath, so the host can read and print it. */
public interface WritableArray extends List<Object> {
    default void pushMap(WritableMap map) {
        add(map);
    }

    default void pushString(String value) {
        add(value);
    }
}
