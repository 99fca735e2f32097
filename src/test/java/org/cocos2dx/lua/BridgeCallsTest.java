/*
 * Checks the static calls that LuaJavaBridge and GameUtils offer Lua, on a Robolectric device.
 * Every test works on the single AppActivity from Game.activity(), which the bridge already holds.
 * Each test reads the effects back from Robolectric shadows: the ActivityManager's memory info,
 * the external storage state, the clipboard and the instrumentation's next started activity.
 * File-based checks write into a per-test temporary folder.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgeCallsTest {

    /**
     * Each test gets a fresh directory, removed afterwards, for the APK and digest files it
     * writes.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Game.activity() builds the AppActivity once per JVM, so this is the same activity
     * LuaJavaBridge already holds.
     */
    private final AppActivity activity = Game.activity();

    @Test
    public void configStringsComeFromTheResourcesAndTheDevice() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The system name is the device model with its spaces removed, so a model "A B" is
        // reported as "AB".
        assertEquals(android.os.Build.MODEL.replace(" ", ""), LuaJavaBridge.getConfigString("system_name"));
        assertEquals("quick", LuaJavaBridge.getConfigString("platform_name"));
        assertEquals("1", LuaJavaBridge.getConfigString("platform_id"));
        assertEquals("fsgames", LuaJavaBridge.getConfigString("app_sku"));
        assertEquals("no", LuaJavaBridge.getConfigString("splash"));
        // Width then height in pixels joined by "|", read from the same activity's resources the
        // bridge reads.
        assertEquals(dm.widthPixels + "|" + dm.heightPixels, LuaJavaBridge.getConfigString("device_size"));
        // A key the bridge does not know yields an empty string, not null.
        assertEquals("", LuaJavaBridge.getConfigString("unknown"));
    }

    @Test
    public void versionComesFromTheManifest() {
        assertEquals("1.0", LuaJavaBridge.getVersionName());
        assertEquals(1, LuaJavaBridge.getVersionCode());
    }

    @Test
    public void memoryComesFromTheActivityManager() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Three distinct values, so the expected string shows the order: total, available, then
        // threshold, joined by "_".
        info.totalMem = 4000000000L;
        info.availMem = 1500000000L;
        info.threshold = 200000000L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals("4000000000_1500000000_200000000", LuaJavaBridge.getMemoryInfo());
        // Both getters accept null as their argument here and return the raw byte counts as long.
        assertEquals(4000000000L, LuaJavaBridge.getTotalMemory(null));
        assertEquals(1500000000L, LuaJavaBridge.getAvailMemory(null));
    }

    @Test
    public void openUrlViewsTheUrl() {
        LuaJavaBridge.openURL("https://example.com/news");
        // Reads what the activity asked the test instrumentation to start; null when nothing was
        // started.
        Intent intent = Game.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
    }

    @Test
    public void installApkViewsAnExistingApkReadableByOthers() throws Exception {
        // A path with no file behind it starts nothing, as the null on the next line expects.
        LuaJavaBridge.installApk(new File(folder.getRoot(), "missing.apk").getPath());
        assertNull(Game.nextStartedActivity());

        File apk = folder.newFile("update.apk");
        LuaJavaBridge.installApk(apk.getPath());
        Intent intent = Game.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(apk.getPath(), intent.getData().getPath());
        // The permission change is polled for rather than assumed at once: every 10 ms for at most
        // 200 rounds, about 2 seconds.
        String mode = "";
        for (int i = 0; i < 200 && !mode.equals("rw----r--"); i++) {
            Thread.sleep(10);
            mode = PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath()));
        }
        // rw----r-- means read and write for the owner, nothing for the group and read for others.
        assertEquals("rw----r--", mode);
    }

    @Test
    public void storageIsReportedOnlyWhenMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(LuaJavaBridge.existSDCard());
        // When mounted the path is the external storage directory; when unmounted it is the empty
        // string rather than null.
        assertEquals(Environment.getExternalStorageDirectory().getPath(), LuaJavaBridge.getSDCardPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(LuaJavaBridge.existSDCard());
        assertEquals("", LuaJavaBridge.getSDCardPath());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        // The call returns true and the text becomes item 0 of the primary clip.
        assertTrue(LuaJavaBridge.copyToClipboard("invite code 77"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 77", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void digestsAreLowerCaseHexOf32Characters() throws Exception {
        // The well-known MD5 test vector for "abc", as 32 lower-case hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", GameUtils.MD5("abc"));
        File file = folder.newFile("f142");
        Files.write(file.toPath(), "f142".getBytes("UTF-8"));
        // The file digest is taken over the file's bytes, here the four UTF-8 bytes of its own
        // name.
        assertEquals("0078350130be767f7285ae8197627cf6", GameUtils.getFileMD5(file));
        // A directory has no digest and gives null.
        assertNull(GameUtils.getFileMD5(folder.getRoot()));
    }

    @Test
    public void mapToJsonWritesEveryEntryAsStrings() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("a", "1");
        map.put("b", "2");
        // Entries come out in the map's iteration order with values quoted as strings; an empty
        // map gives "{}".
        assertEquals("{\"a\":\"1\",\"b\":\"2\"}", GameUtils.mapToJson(map));
        assertEquals("{}", GameUtils.mapToJson(new LinkedHashMap<>()));
    }
}
