/* Stand-in for React Native (the host), which runs only inside an Android app with its native bridge: just what this project calls. */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
