package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as Android starts it, once for the whole test JVM: LuaJavaBridge keeps the first
 * AppActivity for good, as it does in the game's one process.
 */
final class Game {

    private static AppActivity activity;

    static AppActivity activity() {
        if (activity == null) {
            activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        }
        return activity;
    }

    /** What the activity started last; it reports to the instrumentation of the test that created it. */
    static Intent nextStartedActivity() {
        Instrumentation instrumentation = ReflectionHelpers.getField(activity(), "mInstrumentation");
        return ReflectionHelpers.callInstanceMethod(shadowOf(instrumentation), "getNextStartedActivity");
    }

    /** Runs the main thread until done, as the HTTP client's answers arrive there (5 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs what is posted to the main ("GL") thread, then gives every message that reached Lua. */
    static List<String> lua() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
