/*
 * Runs a script of JS-style calls against the module without a device. Reflection maps each
 * @ReactMethod name to its Method once. Each line is then decoded, its JSON values are converted
 * to the method's parameter types in order, and the method is invoked. Printed output is the only
 * result; nothing is asserted.
 */
package com.telratia.nightvideo;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: does React Native's part under Robolectric. Loads the module through
 * SecretIMPackage, then reads JS calls from the file that -Dcalls names, one JSON array a line
 * (the method's name, then its arguments; "{dir}" in an argument is that file's folder), and
 * calls the @ReactMethod of that name. Prints what each callback gets and each event.
 * Run: mvn -q test -Dtest=ExampleHost -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() throws Exception {
        // Made absolute so that calls.getParent() is a real folder even for a bare name like
        // calls.txt. Without -Dcalls, getProperty gives null and the File constructor throws
        // NullPointerException.
        File calls = new File(System.getProperty("calls")).getAbsoluteFile();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Every event the module emits is printed at once, with its payload map turned into JSON
        // by JSONObject.wrap.
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> System.out.println("  event " + name + " " + JSONObject.wrap(data)));
        NativeModule module = new SecretIMPackage().createNativeModules(context).get(0);
        Map<String, Method> methods = new HashMap<>();
        // Keyed by name alone: if two @ReactMethods share a name, whichever getMethods lists last
        // wins, and getMethods promises no order.
        for (Method method : module.getClass().getMethods()) {
            if (method.isAnnotationPresent(ReactMethod.class)) {
                methods.put(method.getName(), method);
            }
        }
        for (String line : Files.readAllLines(calls.toPath())) {
            if (line.isBlank()) {
                continue;
            }
            // A line that is not a JSON array, or whose first element is not a string, throws and
            // ends the run.
            JSONArray call = new JSONArray(line);
            String name = call.getString(0);
            Method method = methods.get(name);
            if (method == null) {
                System.out.println(name + ": no such @ReactMethod");
                continue;
            }
            // Echoes the call under the module's JS name before running it, so the output lines
            // follow the script.
            System.out.println(module.getName() + "." + line);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            // i walks the parameters and next walks the JSON array from 1, since 0 holds the name;
            // Callback parameters use no element. For example, ["secret_sendC2CTextMessage",
            // "bob", "hi"] fills the two Strings from elements 1 and 2 and gives the Callback a
            // printer.
            for (int i = 0, next = 1; i < types.length; i++) {
                if (types[i] == Callback.class) {
                    // Prints every argument the module hands back, each time the callback is
                    // called.
                    args[i] = (Callback) result -> System.out.println("  " + name + " -> " + new JSONArray(Arrays.asList(result)));
                } else if (types[i] == int.class) {
                    args[i] = call.getInt(next++);
                } else if (types[i] == boolean.class) {
                    args[i] = call.getBoolean(next++);
                } else {
                    // Any other type is read as a string, so a missing element throws
                    // JSONException. {dir} lets a script name files beside itself, such as
                    // {dir}/photo.png.
                    args[i] = call.getString(next++).replace("{dir}", calls.getParent());
                }
            }
            // An exception inside the method arrives wrapped in InvocationTargetException and
            // stops the run, since run() rethrows it.
            method.invoke(module, args);
        }
    }
}
