/*
 * Acts as the Dart side of the method channels in tests. launch starts the launcher activity
 * through the manifest's launch intent. call packs the arguments into a map, sends them through
 * the activity's engine, and drives the main looper until the plugin answers. Each call uses a
 * fresh Dart as a one-shot Result, whose answer field holds the object itself until success or
 * notImplemented overwrites it.
 */
package com.zentevel.hdys;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Plays the Dart side: launches the app and sends it calls. */
public class Dart implements MethodChannel.Result {
    /**
     * Marks a notImplemented answer. Tests compare it with assertSame, and it cannot be confused
     * with any value that success might deliver, null included.
     */
    public static final Object NOT_IMPLEMENTED = new Object();
    private Object answer = this; // this: no answer yet

    /** Starts the launcher activity that the manifest names, as Android does. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The unchecked cast assumes the manifest's launcher is MainActivity.
        Class<MainActivity> activity = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** Sends a call through the app's engine and runs the main looper until it is answered. */
    public static Object call(MainActivity activity, String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        // Arguments come as key, value, key, value: ("path", "/tmp/a.txt") becomes
        // {path=/tmp/a.txt}. Keys must be Strings and the count must be even, or the cast or the
        // index throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Dart dart = new Dart();
        activity.getFlutterEngine().getDartExecutor().send(channel, new MethodCall(method, arguments), dart);
        // Answers that arrive by a post to the main looper, such as upload results, need the
        // looper idled again and again. After 20 seconds without an answer the loop stops, and the
        // returned value is the Dart object itself.
        for (long end = System.currentTimeMillis() + 20000; dart.answer == dart && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dart.answer;
    }

    @Override
    public void success(Object result) {
        answer = result;
    }

    @Override
    public void notImplemented() {
        answer = NOT_IMPLEMENTED;
    }
}
