/* Stand-in for React Native (the host), which runs only inside an Android app with its native bridge: just what this project calls. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        // A plain ArrayList, unlike React Native's native-backed WritableNativeArray.
        class NativeArray extends ArrayList<Object> implements WritableArray {
        }
        return new NativeArray();
    }
}
