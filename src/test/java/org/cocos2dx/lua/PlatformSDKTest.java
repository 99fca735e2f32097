/*
 * Drives the SDK calls that Lua sends as JSON through LuaJavaBridge.callPlatformFunc and checks
 * what comes back. Before each test a MockWebServer takes the game's login requests and Lua
 * function id 1 is registered as the listener. Messages to Lua are read from the "Lua" log through
 * Game.lua(), SDK calls from the "QuickSDK" log through sdkLog(), and toasts and dialogs through
 * Robolectric shadows. HTTP answers land on the main thread, so tests that log in poll with
 * Game.await before asserting.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** By name: PlatformSDK keeps the role data for good, so the pay test, which starts without it, goes first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {

    /** The game's login server, where userlogin_url points. */
    private final MockWebServer server = new MockWebServer();
    /**
     * The single AppActivity shared by every test, so state one test leaves behind stays for the
     * next.
     */
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // The port is fixed because the login URL that onInit sends to Lua names port 18080 (see
        // StartTest).
        server.start(18080);
        activity = Game.activity();
        // Registers Lua function id 1 before each test; with id 0 a message never reaches Lua (see
        // StartTest).
        LuaJavaBridge.setPlatfromListener(1);
    }

    @After
    public void stop() throws Exception {
        // Shut down after each test so that the next start can bind the same port and begins with
        // no queued answers.
        server.shutdown();
    }

    private static String sdkLog() {
        // One line per SDK call, each ending in a newline, so split("\n") indexes the calls in
        // order.
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    private static String dialogMessage() {
        // null until some dialog has been shown, which lets await poll for the first dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The waiting overlay is cleared when this is the last message. */
    private static String lastToLua() {
        List<String> lua = Game.lua();
        // An empty log makes this throw, since index -1 is out of range.
        return lua.get(lua.size() - 1);
    }

    @Test
    public void loginPostsTheUserAndHandsTheLoginKeyToLua() throws Exception {
        // Code 1 means success; the answer carries an announcement and the player's login key k42.
        server.enqueue(new MockResponse().setBody(
                "{\"code\":1,\"data\":{\"anncInfo\":{\"annc\":\"maintenance at 9\"},\"player\":{\"loginKey\":\"k42\"}}}"));
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        // await keeps idling the main thread until onLogin|k42 has been logged.
        Game.await(() -> Game.lua().contains("onLogin|k42"));

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/Api/Complex/playAuth", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        // User.login supplies guest as both uid and name and a random UUID as token, so only the
        // token's presence is checked.
        assertEquals("guest", body.getString("uname"));
        assertEquals("guest", body.getString("sessionId"));
        assertFalse(body.getString("token").isEmpty());
        // These match what BridgeCallsTest expects from the bridge: platform id 1, sku fsgames,
        // version code 1 and name 1.0.
        assertEquals("1", body.getString("distid"));
        assertEquals("fsgames", body.getString("sku"));
        assertEquals("com.quick.fsgames", body.getString("packageid"));
        assertEquals(1, body.getInt("versionCode"));
        assertEquals("1.0", body.getString("versionName"));

        List<String> lua = Game.lua();
        // onShowWait|1 comes before the request, and onShowWait|2| follows it before the key is
        // handed over.
        assertTrue(lua.get(0).startsWith("onShowWait|1|"));
        assertEquals(List.of("onShowWait|2|", "onLogin|k42"), lua.subList(1, 3));
        // The announcement text is saved to notice.noc in the app's files directory.
        assertEquals("maintenance at 9", new String(Files.readAllBytes(
                new File(activity.getFilesDir(), "notice.noc").toPath()), "UTF-8"));
    }

    @Test
    public void aRefusedOrFailedLoginIsShownToThePlayer() throws Exception {
        // Code 0 is a refusal: its message is shown as a toast and no key is sent.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"account banned\"}"));
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        // await gives up after about 5 seconds without failing, so the assertion after it is what
        // reports a missing answer.
        Game.await(() -> "account banned".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("account banned", ShadowToast.getTextOfLatestToast());

        // A body with no code field gets the parse-failure dialog instead of a toast.
        server.enqueue(new MockResponse().setBody("{\"data\":{}}"));
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        Game.await(() -> dialogMessage() != null);
        assertEquals("解析数据失败重新登录", dialogMessage());

        // An HTTP 500 with a non-JSON body gets this first failure dialog.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        Game.await(() -> "获取登录数据失败".equals(dialogMessage()));
        assertEquals("获取登录数据失败", dialogMessage());
        // Even on failure the overlay is cleared, as onShowWait|2| is the last Lua message.
        assertEquals("onShowWait|2|", lastToLua());

        // The same status with a JSON body "{}" gets a different dialog, so the body, not only the
        // status, picks the message.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        Game.await(() -> "获取登录数据失败2！！！".equals(dialogMessage()));
        assertEquals("获取登录数据失败2！！！", dialogMessage());
        assertEquals("onShowWait|2|", lastToLua());
        // None of the four attempts handed a login key to Lua.
        assertFalse(Game.lua().stream().anyMatch(m -> m.startsWith("onLogin|")));
    }

    @Test
    public void reloginSignsOutAndTellsLuaTheAccountChanged() {
        LuaJavaBridge.callPlatformFunc("{\"func\":\"relogin\"}");
        // The exact list relies on the "Lua" log holding only this test's messages; relogin yields
        // just onChangeAccount|true.
        assertEquals(List.of("onChangeAccount|true"), Game.lua());
    }

    private static String role(String subType, String roleName, String partyName) {
        return "{\"func\":\"submitExtendData\",\"subType\":\"" + subType + "\",\"gameAccount\":\"acc7\","
                + "\"roleId\":\"r5\",\"roleName\":\"" + roleName + "\",\"roleLevel\":\"3\",\"serverId\":\"s1\","
                + "\"serverName\":\"One\",\"partyName\":\"" + partyName + "\",\"gameMoney\":\"20\","
                + "\"roleVip\":\"1\",\"createTime\":\"1700000000\",\"serverUid\":\"w9\"}";
    }

    @Test
    public void roleDataGoesToTheSdkAsCreatedOrEntered() {
        // subType 2 with an empty roleName: the test expects the role id r5 as the name and
        // created=true.
        LuaJavaBridge.callPlatformFunc(role("2", "", "Guild"));
        // subType 3 with roleName Hero keeps the name and gives created=false.
        LuaJavaBridge.callPlatformFunc(role("3", "Hero", "Guild"));
        String[] calls = sdkLog().split("\n");
        assertTrue(calls[0], calls[0].contains("gameRoleName=r5") && calls[0].endsWith("created=true"));
        assertTrue(calls[1], calls[1].contains("gameRoleName=Hero") && calls[1].endsWith("created=false"));
    }

    @Test
    public void payNeedsTheRoleThenHandsTheOrderToTheSdk() {
        String pay = "{\"func\":\"pay\",\"prodid\":101,\"prodprice\":6,\"prodname\":\"Gems\","
                + "\"proddesc\":\"60 gems\",\"serverId\":\"s1\",\"serverUid\":\"w9\"}";
        // With no role data yet, pay stops with a toast and makes no SDK call, as the empty log
        // shows.
        LuaJavaBridge.callPlatformFunc(pay);
        assertEquals("缺少账号信息，请重新登录游戏再尝试", ShadowToast.getTextOfLatestToast());
        assertEquals("", sdkLog());

        // subType 4 stores the role and logs one SDK line, so the pay call's line is entry 1.
        LuaJavaBridge.callPlatformFunc(role("4", "", ""));
        LuaJavaBridge.callPlatformFunc(pay);
        String order = sdkLog().split("\n")[1];
        // For prodprice 6 the test expects a count of 60.
        assertTrue(order, order.contains("count=60,"));
        assertTrue(order, order.contains("goodsID=101,"));
        assertTrue(order, order.contains("callbackUrl=http://pay.example/Api/Complex/payment/distid/1/,"));
        // The brace after acc7 marks extrasParams as the last value set on the order: 1, role id
        // r5, serverUid w9, prodid 101 and gameAccount acc7 joined with "|".
        assertTrue(order, order.contains("extrasParams=1|r5|w9|101|acc7}"));
        assertTrue(order, order.contains("gameRoleName=r5,"));
        // An empty partyName is sent as 无, the last value set on the role.
        assertTrue(order, order.contains("partyName=无}"));
    }

    @Test
    public void theGamesExitDialogCanBeCancelled() {
        // QuickSDK.isShowExitDialog() returns false here, so the game's own dialog, titled 退出, is
        // the one shown.
        LuaJavaBridge.callPlatformFunc("{\"func\":\"showExit\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the click posted to the main thread before the checks.
        Game.lua();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
