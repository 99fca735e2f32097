/*
 * Checks start-up: creating AppActivity makes it the engine context and initializes the SDK, and
 * onInit reaches Lua only once both the SDK and the game report ready, in either order. A message
 * pushed with listener id 0 is dropped and logged as an error. The activity and PlatformSDK's
 * flags live for the whole JVM, so each test resets the flags it depends on.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String LISTENER_SET = "SetPlatfromListenerFinish";

    @Test
    public void androidStartsTheEngineActivityAndTheSdk() {
        AppActivity activity = Game.activity();
        // getContext is the engine activity's static, set in onCreate to the activity just
        // created.
        assertSame(activity, AppActivity.getContext());
        assertTrue(PlatformSDK.isSDKinitializationComplete);
    }

    private static String onInit() {
        // Joined with "|": platform quick, id 1, sku fsgames, OS release, manufacturer and model,
        // then the login URL on port 18080 and the package id among fixed values.
        return "onInit|quick|1|fsgames|" + Build.VERSION.RELEASE + "|" + Build.MANUFACTURER + "|" + Build.MODEL
                + "|1|http://localhost:18080/|false|com.quick.fsgames|false";
    }

    @Test
    public void initReachesLuaWhenTheGameIsReadyAfterTheSdk() {
        Game.activity();
        // Only the game flag is cleared, so the SDK is still ready from the activity's creation
        // and gameinitComplete alone sends onInit.
        PlatformSDK.isGameinitializationComplete = false;
        LuaJavaBridge.setPlatfromListener(1);
        LuaJavaBridge.gameinitComplete();
        assertEquals(Collections.singletonList(onInit()), Game.lua());
    }

    @Test
    public void initReachesLuaWhenTheSdkIsReadyAfterTheGame() {
        AppActivity activity = Game.activity();
        PlatformSDK.isSDKinitializationComplete = false;
        PlatformSDK.isGameinitializationComplete = false;
        LuaJavaBridge.setPlatfromListener(1);
        LuaJavaBridge.gameinitComplete();
        // With the SDK not ready, the game being ready sends nothing yet.
        assertEquals(Collections.emptyList(), Game.lua());

        PlatformSDK.isInit = false; // the SDK's first init only marks it ready for login
        PlatformSDK.initSDK(activity, null);
        assertEquals(Collections.singletonList(onInit()), Game.lua());
    }

    @Test
    public void aMessageBeforeAnyListenerIsDropped() {
        Game.activity();
        LuaJavaBridge.setPlatfromListener(0);
        LuaJavaBridge.pushPlatformFunc("onLogin|early");
        assertEquals(Collections.emptyList(), Game.lua());
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("FSHX");
        // The dropped message leaves an error line under the FSHX tag instead.
        assertEquals("pushPlatformFunc-->错误", logged.get(logged.size() - 1).msg);
    }
}
