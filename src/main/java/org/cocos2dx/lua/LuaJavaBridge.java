/*
 * Static methods the Lua game calls into, most of them forwarding to GameUtils or PlatformSDK with
 * the activity held in mContext. Requests from Lua arrive as JSON and are dispatched on the UI
 * thread by their func field, while results go back through pushPlatformFunc, which runs a Lua
 * callback on the GL thread. That callback must first be registered with setPlatfromListener, and
 * nearly every method returns a default or does nothing while mContext is null.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quick.fsgames.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaJavaBridge {

	/**
	 * Static final, so it is read once when the class loads; if AppActivity.getContext() is null
	 * then, every guarded method stays a no-op for the life of the process.
	 */
	private static final Cocos2dxActivity mContext = (Cocos2dxActivity)AppActivity.getContext();
	
	/**
	 * Handle of the Lua function registered from Lua; 0 means none is set yet.
	 */
	private static int platformListener = 0;
	
	/**
	 * Parses a request such as {"func":"pay",...} and runs the matching PlatformSDK call on the UI
	 * thread, passing the whole object so the SDK can read its other fields. A func value not
	 * listed is ignored; invalid JSON or a missing func is logged and dropped.
	 */
	public static void callPlatformFunc(String requestJson){
		if (mContext == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(requestJson);
			final String func = jsonObject.getString("func");
			Log.d("FSHX", "LuaCallFunc-->" + func);
			mContext.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try {
						switch (func) {
						case "login":
							PlatformSDK.loginSDK(mContext);
							break;
						case "relogin":
							PlatformSDK.reloginSDK(mContext);
							break;
						case "showExit":
							PlatformSDK.showExit(mContext,false);
							break;
						case "doExitAction":
							PlatformSDK.showExit(mContext,true);
							break;
						case "pay":
							PlatformSDK.payForVcoin(mContext,jsonObject);
							break;
						case "submitExtendData":
							try {
								Log.d("FSHX", jsonObject.toString());
								PlatformSDK.submitExtendData(mContext, jsonObject);

							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					} catch (Exception e) {
						Log.e("FSHX", "LuaCallFunc-->出错了");
						e.printStackTrace();
					}
				}
			});
		}catch (JSONException e){
			Log.e("FSHX", "LuaCallFunc-->Json解析错误");
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks the game side ready; initToLua runs here only if the SDK flag is already set,
	 * otherwise this method does nothing further.
	 */
	public static void gameinitComplete(){
		Log.d("FSHX", "gameinitComplete");
		PlatformSDK.isGameinitializationComplete = true;
		if(PlatformSDK.isSDKinitializationComplete){
			if (mContext == null) {
				return;
			}
			PlatformSDK.initToLua(mContext);
		}
	}
	
	public static void setPlatfromListener(int listener){
		Log.d("FSHX", "SetPlatfromListenerFinish");
		LuaJavaBridge.platformListener = listener;
	}
	
	public static void pushPlatformFunc(final String dict){
		if (mContext == null) {
			return;
		}
		// Runs on the GL thread, where the Lua callback is invoked; if no listener is registered
		// the message is logged and lost.
		mContext.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(LuaJavaBridge.platformListener != 0){
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaJavaBridge.platformListener,dict);
				}else{
					Log.e("FSHX", "pushPlatformFunc-->错误");
				}
			}
	   	});
	}
	
	public static void openURL(final String url){
		if (mContext == null) {
			return;
		}
		GameUtils.openURL(mContext,url);
	}
	
	public static String getMemoryInfo(){
		if (mContext == null) {
			return "";
		}
		return GameUtils.getMemoryInfo(mContext);
	}
	
	/**
	 * pcontext is not used; mContext is passed instead.
	 */
	public static long getTotalMemory(Context pcontext){
		if (mContext == null) {
			return 0;
		}
		return GameUtils.getTotalMemory(mContext);
	}
	
	public static long getAvailMemory(Context pcontext){
		if (mContext == null) {
			return 0;
		}
		return GameUtils.getAvailMemory(mContext);
	}
	
	/**
	 * Unknown keys return an empty string. device_size is width|height in pixels, e.g. 1080|2340.
	 */
	public static String getConfigString(String key) {
		if (mContext == null) {
			return "";
		}
        String retval = "";
        if(key.equals("system_name")){
            retval = GameUtils.getSystemName();
        }else if(key.equals("platform_name")){
			retval = mContext.getString(R.string.platform_name);
		}else if(key.equals("platform_id")){
			retval = mContext.getString(R.string.platform_id);
		}else if(key.equals("app_sku")){
			retval = mContext.getString(R.string.app_sku);
		}else if(key.equals("splash")){
			retval = "no";
        }else if(key.equals("device_size")){
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			retval = width + "|" + height;
		}
		return retval;
    }
	
	public static String getVersionName(){
		if (mContext == null) {
			return "";
		}
		return GameUtils.getVersionName(mContext);
	}
	
	public static int getVersionCode(){
		if (mContext == null) {
			return 0;
		}
		return GameUtils.getVersionCode(mContext);
	}
	
	public static void restartApp() { 
		if (mContext == null) {
			return;
		}
		GameUtils.restartApp(mContext);
	}
	
	public static void installApk(final String filepath) {
		if (mContext == null) {
			return;
		}
		GameUtils.installApk(mContext,filepath);
    }
	
	public static boolean existSDCard(){
        return GameUtils.existSDCard();
    }
	
	public static String getSDCardPath(){
       return GameUtils.getSDCardPath();
    }

	public static boolean copyToClipboard(String text){
		return GameUtils.copyToClipboard(mContext,text);
	}
	
}
