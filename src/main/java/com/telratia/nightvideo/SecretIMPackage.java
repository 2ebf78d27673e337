/*
 * Tells React Native what this package contributes: one SecretIMNativeModule built on the given
 * context, and no view managers.
 */
package com.telratia.nightvideo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Registers SecretIMNativeModule with React Native. */
public class SecretIMPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a fresh module, so tests that call this in setUp get a new instance
        // every time.
        return Collections.singletonList(new SecretIMNativeModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
