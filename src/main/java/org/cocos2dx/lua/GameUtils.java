/*
 * Static helpers for the game's native side: screen-cutout detection, memory and version queries,
 * MD5 hashing, a map-to-JSON writer, external-storage checks, and actions that install a package,
 * open a link, restart the app or copy text. hasNotchInScreen is the entry point for cutout
 * checks; below API 28 it hands off to one of four brand-specific probes, three of which call
 * hidden platform classes by reflection and turn every failure into false. The memory and version
 * queries likewise return 0, an empty string or null instead of throwing, so callers get a value
 * on any device. No state is kept between calls, and methods that need a Context take it as a
 * parameter.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

public class GameUtils {


    /**
     * Argument passed to the reflected isFeatureSupport call below.
     */
    public static final int VIVO_NOTCH = 0x00000020;

    /**
     * Returns true when the screen has a cutout. On API 28 and up the answer comes from the decor
     * view's root insets, which are null until the view is attached to a window, so a call made
     * before the window is shown gives false. Earlier versions compare Build.BRAND
     * case-sensitively against four fixed values, and any other brand gives false.
     */
    public static boolean hasNotchInScreen(Activity context) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = context.getWindow().getDecorView();
            if (decorView != null) {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        ret = true;
                    }
                }
            }
        }else{
            String brand = Build.BRAND;
            if ("HUAWEI".equals(brand)) {
                return hasNotchAtHuawei(context);
            }else if ("xiaomi".equals(brand)){
                return hasNotchXiaoMi(context);
            } else if ("oppo".equals(brand)) {
                return hasNotchAtOPPO(context);
            } else if ("vivo".equals(brand)){
                return hasNotchAtVivo(context);
            }else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Loads a platform class by name and calls its static isFeatureSupport(int) with the flag
     * above; the Class object passed as receiver is ignored because the method is static. A
     * missing class, a missing method or any other throwable gives false.
     */
    public static boolean hasNotchAtVivo(Activity context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Unboxing the result: a null return would throw here and fall to a catch, giving
            // false.
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ret = false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            ret = false;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }catch(Throwable e){
            ret = false;
        }
        return ret;
    }

    /**
     * Calls a static no-argument hasNotchInScreen on a platform class loaded by name; the Class
     * object passed as receiver is ignored for a static method. Failures are logged under the
     * Notch tag and give false.
     */
    public static boolean hasNotchAtHuawei(Activity context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
            ret = false;
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
            ret = false;
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception");
            ret = false;
        }catch(Throwable e){
            ret = false;
        }
        return ret;
    }

    public static boolean hasNotchAtOPPO(Activity context) {
        // Asks the package manager for a named system feature; nothing here is caught, unlike the
        // reflective probes.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Reads an integer system property through the hidden SystemProperties.getInt(String, int) by
     * reflection. Only a value of exactly 1 counts as a cutout; an unset property returns the
     * default 0 and so gives false, as does any failure.
     */
    public static boolean hasNotchXiaoMi(Activity context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi") Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = "ro.miui.notch";
            params[1] = 0;
            // For example, a property value of 1 gives true, while 0 or 2 give false.
            ret = (int) getInt.invoke(SystemProperties, params) == 1;
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchXiaoMi ClassNotFoundException");
            ret = false;
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchXiaoMi NoSuchMethodException");
            ret = false;
        } catch (Exception e) {
            Log.e("Notch", "hasNotchXiaoMi Exception");
            ret = false;
        }catch(Throwable e){
            ret = false;
        }
        return ret;
    }
	
	/**
	 * Free memory in bytes as reported by ActivityManager; 0 when the lookup throws.
	 */
	public static long getAvailMemory(Context pcontext) {
		        ActivityManager am = null;
        MemoryInfo mi = null;
        long retval = 0;
        try {
            am = (ActivityManager) pcontext.getSystemService(Context.ACTIVITY_SERVICE);
            mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            retval = mi.availMem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }
	
    /**
     * Joins total bytes, available bytes and the low-memory threshold with underscores, e.g.
     * 4000000000_1500000000_200000000; an empty string means the lookup threw.
     */
    public static String getMemoryInfo(Context pcontext) {
        ActivityManager am = null;
        MemoryInfo mi = null;
        String retval = "";
        try {
            am = (ActivityManager) pcontext.getSystemService(Context.ACTIVITY_SERVICE);
            mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            retval = mi.totalMem + "_" + mi.availMem + "_" + mi.threshold;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }
	
	/**
	 * Total memory in bytes, or 0 when the lookup throws.
	 */
	public static long getTotalMemory(Context pcontext) {
        ActivityManager am = null;
        MemoryInfo mi = null;
        long retval = 0;
        try {
            am = (ActivityManager) pcontext.getSystemService(Context.ACTIVITY_SERVICE);
            mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            retval = mi.totalMem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }


    /**
     * Empty string if the lookup throws.
     */
    public static String getPackageName(Activity activity) {
        String pkgName = "";
        try {
            pkgName = activity.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }
	
	public static String getSystemName() {
        // String.replace removes every space, e.g. "Model X 2" becomes "ModelX2".
        return android.os.Build.MODEL.replace(" ", "");
    }
	
    /**
     * Lowercase 32-character hex MD5 of the string's UTF-8 bytes, or null if the MD5 algorithm or
     * the UTF-8 charset is unavailable. A null argument throws from getBytes.
     */
    public static String MD5(String data)  {
        java.security.MessageDigest md = null;
        try {
            md = java.security.MessageDigest
                    .getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
			return null;
        }

        byte[] digestByte = null;
        try {
            digestByte = md.digest(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
			return null;
        }
        StringBuilder cacheSB = new StringBuilder(2 * digestByte.length);
        int value;
        for (byte b : digestByte) {
            value = b & 0xFF;
            // Integer.toHexString gives one digit for values below 16, so a leading 0 keeps every
            // byte at two digits: 0x0A becomes "0a", not "a".
            if (value < 16) {
                cacheSB.append("0");
            }
            cacheSB.append(Integer.toHexString(value));
        }
        return cacheSB.toString();
    }

    /**
     * Hashes the file contents in 1024-byte reads. Returns null when the path is not a regular
     * file (missing, or a directory) or when reading fails; the stream is closed on both the
     * success and the failure path.
     */
    public static String getFileMD5(File file) {  
        if (!file.isFile()) {  
            return null;  
        }  
        MessageDigest digest = null;  
        FileInputStream in = null;  
        byte buffer[] = new byte[1024];  
        int len;  
        try {  
            digest = MessageDigest.getInstance("MD5");  
            in = new FileInputStream(file);  
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {  
                digest.update(buffer, 0, len);  
            }  
            in.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
            try {
                if (in != null) in.close();
            } catch (Exception closeError) {
            }
            return null;  
        }  
        // Signum 1 reads the digest as a positive number, so a first byte at or above 0x80 does
        // not produce a minus sign.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        String tmp = bigInt.toString(16);
        // toString(16) drops leading zero digits, so "0"s are added back up to 32 digits. A digest
        // whose first byte is 0x00 gives 30 or fewer digits.
        while (tmp.length() < 32) {
            tmp = "0" + tmp;
        }
        return tmp;
    }
	
	/**
	 * Every key and value is written as a JSON string using its toString(), quotes and backslashes
	 * escaped, in the map's iteration order.
	 */
	public static String mapToJson(Map<String,String> map){
        String result = "{";
        Iterator<Map.Entry<String,String>> it = map.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String,String> entry = it.next();
            // String.valueOf turns a null key or value into the text null, which is then quoted
            // like any other string.
            result += JSONObject.quote(String.valueOf(entry.getKey())) + ":";
            result += JSONObject.quote(String.valueOf(entry.getValue())) + ",";
        }
        // Removes the comma after the last pair. For example, {"a":"1","b":"2", becomes
        // {"a":"1","b":"2"}. An empty map has no comma and gives {}.
        result = (map.isEmpty() ? result : result.substring(0,result.lastIndexOf(","))) + "}";
        return  result;
    }
	
	public static boolean hasSdcard() {
        // True only when the state is exactly MEDIA_MOUNTED; a read-only mount reports a different
        // state and gives false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * Path of the primary external storage directory, or an empty string when it is not mounted.
	 */
	public static String getSDCardPath() {
        File sdDir = null;
		String sdcardPath = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
			sdcardPath = sdDir.getPath();
        }
        return sdcardPath;
    }
	
	/**
	 * Same test as hasSdcard.
	 */
	public static boolean existSDCard() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return sdCardExist;
    }

    /**
     * Version name from the app's own PackageInfo; an empty string if the package is not found.
     */
    public static String getVersionName(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);  
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }  
        return "";
    }
	
	/**
	 * Version code from PackageInfo, also printed to standard output; 0 on any exception.
	 */
	public static int getVersionCode(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            System.out.print(pi.versionCode);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();  
        }  
        return 0;
    }
	
	/**
	 * Does nothing when the file does not exist. Otherwise it makes the file readable by others,
	 * hands it to the system package installer through a file Uri, and kills the current process
	 * straight after startActivity, so no code after this call runs.
	 */
	public static void installApk(final Activity activity,final String apkPath) {
        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        try {
            // Mode 604 is owner read/write and others read, so a process outside the app can read
            // the file; a failed chmod is only logged and the install still starts.
            String command[] = {"chmod","604",apkPath};
            java.lang.Runtime.getRuntime().exec(command);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        // NEW_TASK starts the installer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");  
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
	
	public static void openURL(Activity activity,final String url){
        // Opens the URL in whatever app handles ACTION_VIEW for it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
	
	/**
	 * Restarts the app by firing its own launch intent with CLEAR_TOP, finishing this activity,
	 * and then ending the process with System.exit(0).
	 */
	public static void restartApp (final Activity sActivity)
    {
        Intent intent = sActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(
                sActivity.getBaseContext().getPackageName() );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        sActivity.finish();
        sActivity.startActivity(intent);
        // This hook starts the launch intent once more while System.exit below runs the shutdown
        // hooks.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run()
            {
                Intent intent = sActivity.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage( sActivity.getBaseContext().getPackageName() );
                intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                sActivity.startActivity(intent);
            }
        });
        System.exit(0);
    }
	
	/**
	 * The copy is posted to the UI thread, so true means only that it was queued; an exception
	 * thrown later inside run is not caught here.
	 */
	public static boolean copyToClipboard(final Activity context,final String text) {
        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) context.getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text",text);
                    clipboard.setPrimaryClip(clip);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
			return false;
        }
		return true;
    }
	
	public static int getGLVersion(Activity activity) {
	// OpenGL ES version the device reports, packed with the major number in the upper 16 bits and
	// the minor number in the lower 16, e.g. 0x00030002 is 3.2.
	return ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion;
	}
	
}
