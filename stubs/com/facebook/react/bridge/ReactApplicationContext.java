/* Stand-in for React Native (the host), which runs only inside an Android app with its native bridge: just what this project calls. */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

/** The host hands in its JS modules with setJSModule; getJSModule returns them. */
public class ReactApplicationContext extends ContextWrapper {
    private final Map<Class<?>, Object> jsModules = new HashMap<>();

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public <T> void setJSModule(Class<T> type, T module) {
        jsModules.put(type, module);
    }

    /**
     * React Native returns a JavaScript proxy; here an unregistered type gives null.
     */
    public <T> T getJSModule(Class<T> type) {
        return type.cast(jsModules.get(type));
    }
}
