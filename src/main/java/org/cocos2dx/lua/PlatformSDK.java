/*
 * Connects a Lua game client to the QuickSDK account and payment library. SDK callbacks and HTTP
 * results become pipe-delimited strings pushed to Lua through LuaJavaBridge.pushPlatformFunc, and
 * static methods called from the game drive login, role reporting, payment and exit. initSDK
 * registers the notifiers and then starts the SDK. A successful init can send the device and
 * platform description through initToLua and then calls loginSDK. Login and account-switch results
 * both go through onLoginCallback, which checks the player with the game server and pushes back a
 * login key. submitExtendData fills static role fields that payForVcoin later reads, so a role
 * must be reported before a purchase can start.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.quick.fsgames.BuildConfig;
import com.quick.fsgames.R;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {

    public final static String LOGCAT_TAG = "FSHX";

    /**
     * Set to true by the init notifier's success callback; together with
     * isGameinitializationComplete it decides whether initToLua runs at that moment.
     */
    public static Boolean isSDKinitializationComplete=false ;
    /**
     * Only read in the shown code: the init success callback calls initToLua only if this is
     * already true when the SDK finishes starting.
     */
    public static Boolean isGameinitializationComplete = false;

    /**
     * Pushes "onInit|name|id|sku|os|maker|model|versionCode|loginUrl|false|package|notch" to Lua.
     * Lua splits on the pipe, so any value that contains a pipe would shift every later field.
     */
    public static void initToLua(Activity sActivity){
        Log.e(LOGCAT_TAG,"游戏初始化完成");
        String app_sku = sActivity.getString(R.string.app_sku);
        String platformName = sActivity.getString(R.string.platform_name);
        String platformId = sActivity.getString(R.string.platform_id);
        // platform_id must be a decimal integer string, or parseInt throws NumberFormatException
        // out of this method. The value 99 means the real id is read from the manifest meta-data
        // key platform_id. If the package lookup fails, the id stays "99".
        if(Integer.parseInt(platformId)==99)
        {
            PackageManager packageManager = sActivity.getPackageManager();
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(sActivity.getPackageName(),  PackageManager.GET_META_DATA);
                platformId = appInfo.metaData.getString("platform_id");
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        // Formatting with %s turns a null build property into the text "null" instead of failing
        // the concatenation.
        String osVersion = String.format("%s", android.os.Build.VERSION.RELEASE);
        String manufacturer = String.format("%s", android.os.Build.MANUFACTURER);
        String model = String.format("%s", android.os.Build.MODEL);
        String loginUrl = sActivity.getString(R.string.userlogin_url);
        String packageName =GameUtils.getPackageName(sActivity);

        Boolean hasNotch = GameUtils.hasNotchInScreen(sActivity);

        // The literal false is a fixed field in the message. The notch flag is appended as "true"
        // or "false" through string concatenation.
        String initCallLua = "onInit|" + platformName + "|" + platformId + "|" + app_sku + "|" + osVersion +  "|" + manufacturer +  "|" + model+"|"+GameUtils.getVersionCode(sActivity)+"|"+loginUrl+"|false|" + packageName + "|" + hasNotch;
        LuaJavaBridge.pushPlatformFunc(initCallLua);

        Log.e(LOGCAT_TAG,"游戏初始化完成CCC");
    }


    /**
     * The first loginSDK call only sets this flag and does not log in; login happens from the
     * second call onward.
     */
    public static Boolean isInit = false;
    private static Bundle mSavedInstanceState = null;

    // 初始化超级SDK
    public static void initSDK(final Activity sActivity, Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        String productCode = BuildConfig.ProductCode;
        String productKey = BuildConfig.ProductKey;
        // All notifiers are chained onto the SDK singleton before Sdk.init is called at the end of
        // this method, so they are in place when init reports its result.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                isSDKinitializationComplete = true;
                if(isGameinitializationComplete)
                    initToLua(sActivity);
                // Through loginSDK's isInit flag, this call either arms later logins (first call)
                // or starts a login at once (later calls).
                loginSDK(sActivity);


            }

            @Override
            public void onFailed(String code, String message) {
            }
        }).setLoginNotifier(new LoginNotifier() {
            // A null userInfo is ignored, so Lua is told nothing; the failure and cancel callbacks
            // below do nothing either.
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    String userName = userInfo.getUserName();
                    String userID = userInfo.getUID();
                    String token = userInfo.getToken();

                    onLoginCallback(sActivity,userName, userID, token);
                }

            }

            public void onFailed(String code, String message) {
            }

            public void onCancel() {
            }
        }).setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {
                // Lua is told the account changed; reloginSDK leads here when the SDK confirms the
                // logout.
                LuaJavaBridge.pushPlatformFunc("onChangeAccount|true");
            }

            @Override
            public void onFailed(String code, String message) {
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            // An account switch is handled exactly like a fresh login: the new user's credentials
            // go through the same server check.
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    String userName = userInfo.getUserName();
                    String userID = userInfo.getUID();
                    String token = userInfo.getToken();

                    onLoginCallback(sActivity, userName, userID, token);
                }
            }

            public void onFailed(String code, String message) {
            }

            public void onCancel() {
            }
        }).setPayNotifier(new PayNotifier() {
            public void onFailed(String code, String message, String orderID) {
            }

            public void onSuccess(String code, String message, String orderID) {
            }

            @Override
            public void onCancel(String s) {

            }

        }).setExitNotifier(new ExitNotifier() {
            // The activity is finished and then the process is ended with System.exit(0), so
            // nothing runs after an SDK-confirmed exit.
            public void onSuccess() {
                sActivity.finish();
                System.exit(0);
            }

            public void onFailed(String code, String message) {
            }
        });

        // Product code and key come from the generated build constants.
        Sdk.getInstance().init(sActivity, productCode, productKey);



    }
    /**
     * Example: with isInit false, the first call only logs and sets the flag. A second call finds
     * isInit true and posts User.login to the UI thread, so it runs there whichever thread called
     * this.
     */
    public static void loginSDK(final Activity sActivity) {
        if(isInit) {
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    User.getInstance().login(sActivity);
                }
            });
        }
        Log.e(LOGCAT_TAG,"BeginLoginSDK");

        isInit = true;
    }


    /**
     * Only asks the SDK to log out. The follow-up to Lua comes from the LogoutNotifier registered
     * in initSDK.
     */
    public static void reloginSDK(Activity sActivity) {
        User.getInstance().logout(sActivity);
    }

    /**
     * The role fields below are written only by submitExtendData and read by payForVcoin to
     * describe the paying role.
     */
    private static String mRoleId = null; // 角色id(对于sdk为数值类型字符串)
    private static String mRoleName = null; // 角色名字(用户昵称)
    private static String mRoleLevel = null; // 角色等级
    private static String mServerId = null; // 游戏区服id
    private static String mServerName = null; // 游戏区服名
    private static String mGameAccount = null;
    private static String mSelfIncServerid = null;
    private static String mRoleVipLevel = null; // 玩家vip等级
    private static String mRoleBalanceMoney = null; // 角色当前余额
    private static String mPartyName = null; // 角色所属帮派
    private static String mCreateTime = null; // 角色创建时间

    /**
     * optInt gives 0 and optString gives "" for missing keys, so a malformed request still builds
     * an order, with zero price and id.
     */
    public static void payForVcoin(final Activity sActivity, JSONObject exInfo){
        try {
            int prodid = exInfo.optInt("prodid");
            int prodprice = exInfo.optInt("prodprice");
            String prodname = exInfo.optString("prodname");
            exInfo.optInt("diamond");
            String proddesc = exInfo.optString("proddesc");
            String sid = exInfo.optString("serverId");
            String wid = exInfo.optString("serverUid");
            // mGameAccount stays null until submitExtendData has finished reading its fields, so
            // paying before any role report only shows a toast asking the player to log in again.
            if(mGameAccount==null)
            {
                Toast.makeText(sActivity, "缺少账号信息，请重新登录游戏再尝试", Toast.LENGTH_SHORT).show();
                return;
            }
            // The runnable runs later on the UI thread, so an exception thrown inside it is not
            // caught by this method's try block.
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Example: role 1001, serverUid 7, prodid 3 and account abc give
                    // "1|1001|7|3|abc", which the payment callback gets back as extras.
                    String extrasParams = 1+"|"+mRoleId+"|"+wid+"|"+prodid+"|"+mGameAccount;
                    GameRoleInfo gameRoleInfo = new GameRoleInfo();
                    gameRoleInfo.setServerID(sid);
                    gameRoleInfo.setServerName(mServerName);
                    gameRoleInfo.setGameRoleName(mRoleName);
                    gameRoleInfo.setGameRoleID(mRoleId);
                    gameRoleInfo.setRoleCreateTime(mCreateTime);
                    gameRoleInfo.setGameUserLevel(mRoleLevel);
                    gameRoleInfo.setVipLevel(mRoleVipLevel);
                    gameRoleInfo.setGameBalance(mRoleBalanceMoney);
                    gameRoleInfo.setPartyName(mPartyName);
                    // A 14-digit timestamp followed by a zero-padded 6-digit random number, for
                    // example 20 characters ending in 004217. Two orders in the same second can
                    // collide only if the random parts match.
                    String outOrderId=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                            + String.format("%06d",(int)(Math.random()*1000000));
                    OrderInfo gameOrderInfo = new OrderInfo();
                    gameOrderInfo.setCpOrderID(outOrderId);
                    gameOrderInfo.setGoodsName(prodname);
                    // Example: prodprice 6 gives a count of 60, while amount and price stay 6.
                    gameOrderInfo.setCount(prodprice*10); //这里游戏币都是price的整数倍
                    gameOrderInfo.setAmount(prodprice);
                    gameOrderInfo.setGoodsID(String.valueOf(prodid));
                    gameOrderInfo.setGoodsDesc(proddesc);
                    gameOrderInfo.setPrice(prodprice);
                    // The callback address ends with the platform_id string resource, so each
                    // distribution receives its own payment notices.
                    String qurl = "http://pay.example/Api/Complex/payment/distid/"+sActivity.getString(R.string.platform_id)+"/";
                    gameOrderInfo.setCallbackUrl(qurl);
                    gameOrderInfo.setExtrasParams(extrasParams); // 自定义参数
                    Payment.getInstance() .pay(sActivity, gameOrderInfo, gameRoleInfo);
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Every getString throws JSONException for a missing key before any field is assigned. A bad
     * report therefore leaves the cached role unchanged and only prints the stack trace.
     */
    public static void submitExtendData(Activity sActivity, JSONObject jsonObj)
    {
        try {
            String typestr = jsonObj.getString("subType");
            String gameuid = jsonObj.getString("gameAccount");
            String roleid = jsonObj.getString("roleId");
            String rolename = jsonObj.getString("roleName");
            String rolelevel = jsonObj.getString("roleLevel");
            String serverid = jsonObj.getString("serverId");
            String servername = jsonObj.getString("serverName");
            String partyname = jsonObj.getString("partyName");
            String gamemoney = jsonObj.getString("gameMoney");
            String rolevip=jsonObj.getString("roleVip");
            String createTime=jsonObj.getString("createTime");
            String wid= jsonObj.getString("serverUid");
            mGameAccount = gameuid;
            mRoleId = roleid;
            mRoleName = rolename;
            mRoleLevel = rolelevel;
            mServerId = serverid;
            mServerName = servername;
            mSelfIncServerid = wid;
            mRoleVipLevel = rolevip;
            mRoleBalanceMoney = gamemoney;
            mPartyName = partyname;
            mCreateTime = createTime;

            // These substitutions change only the cached fields. The role info below still gets
            // the raw party name, but the role name falls back to the role id here.
            if(partyname.equals(""))
                mPartyName = "无";
            if(mRoleName.equals(""))
                mRoleName = mRoleId;
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(mServerId);
            gameRoleInfo.setServerName(mServerName);
            gameRoleInfo.setGameRoleName(mRoleName);
            gameRoleInfo.setGameRoleID(mRoleId);
            gameRoleInfo.setGameBalance(gamemoney); // 用户游戏币余额
            gameRoleInfo.setVipLevel(rolevip); // 用户vip等级
            gameRoleInfo.setGameUserLevel(rolelevel); // 用户游戏等级
            gameRoleInfo.setPartyName(partyname); // 用户所属帮派组织
            gameRoleInfo.setRoleCreateTime(createTime); // 角色创建时间
            // The SDK role record needs fields this game does not supply, so fixed "0" or "无"
            // values are sent.
            gameRoleInfo.setPartyId("0"); // 用户所属帮派组织id
            gameRoleInfo.setGameRoleGender("无"); // 用户角色性别
            gameRoleInfo.setGameRolePower("0"); // 用户角色战力
            gameRoleInfo.setPartyRoleId("0"); // 用户所属帮派组织角色id
            gameRoleInfo.setPartyRoleName("无"); // 用户所属帮派组织角色名称
            gameRoleInfo.setProfessionId("0"); // 用户角色职业id
            gameRoleInfo.setProfession("无"); // 用户角色职业名称
            gameRoleInfo.setFriendlist("无");
            // subType "2" passes true to setGameRoleInfo, and "3" and "4" pass false. Any other
            // value still updates the cached fields but reports nothing to the SDK.
            if(typestr.equals("2")) {
                User.getInstance().setGameRoleInfo(sActivity, gameRoleInfo, true);
            } else if(typestr.equals("3")) {
                User.getInstance().setGameRoleInfo(sActivity, gameRoleInfo, false);
            } else if(typestr.equals("4")) {
                User.getInstance().setGameRoleInfo(sActivity, gameRoleInfo, false);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * With bGameExit true the app quits at once. Otherwise it uses the SDK's own exit dialog when
     * the SDK provides one, or a local confirm dialog whose confirm button calls the SDK exit. In
     * both cases the process ends in the exit notifier.
     */
    public static void showExit(final Activity sActivity, boolean bGameExit) {
        if (!bGameExit) {
            if (QuickSDK.getInstance().isShowExitDialog()) {
                Sdk.getInstance().exit(sActivity);
            } else {
                new AlertDialog.Builder(sActivity).setTitle("退出").setMessage("是否退出游戏?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                Sdk.getInstance().exit(sActivity);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        } else {
            sActivity.finish();
            System.exit(0);
        }
    }

    public static void onLoginCallback(final Activity sActivity,String userName, String userID, String token) {
        try {
            // 超级渠道
            int spchanid = Extend
                    .getInstance().getParentChannelType();
            Extend.getInstance().getChannelType();
            // The extras config key schanid is sent as chantype, and the parent channel type as
            // parentChanType.
            String thirdChan = Extend.getInstance().getExtrasConfig("schanid");
            // Device, package, version and platform data go along with the SDK token, uid and user
            // name, so the game server can verify the SDK session.
            JSONObject Body = new JSONObject();
            Body.put("deviceOs", String.format("%s", android.os.Build.VERSION.RELEASE));
            Body.put("deviceVender", String.format("%s", android.os.Build.MANUFACTURER));
            Body.put("deviceType", String.format("%s", android.os.Build.MODEL));
            Body.put("packageid", GameUtils.getPackageName(sActivity));
            Body.put("versionCode",GameUtils.getVersionCode(sActivity));
            Body.put("versionName",GameUtils.getVersionName(sActivity));
            Body.put("sku", sActivity.getString(R.string.app_sku));
            Body.put("distid", sActivity.getString(R.string.platform_id));
            Body.put("token",token);
            Body.put("sessionId",userID);
            Body.put("uname",userName);
            Body.put("parentChanType",spchanid);
            Body.put("chantype",thirdChan);
            AsyncHttpClient manager = new AsyncHttpClient();
            manager.addHeader("Content-Type", "application/json");
            manager.setTimeout(10);
            // A wait overlay is shown in Lua, and every response path below hides it with
            // onShowWait|2|. An exception thrown before the post is sent leaves it shown.
            LuaJavaBridge.pushPlatformFunc("onShowWait|1|"+"登录中，请稍等");
            Log.d("FSHX",sActivity.getString(R.string.userlogin_url));
            // The path is appended straight to the userlogin_url resource, so that resource must
            // end with a slash.
            manager.post(sActivity, sActivity.getString(R.string.userlogin_url)+"Api/Complex/playAuth", new StringEntity(Body.toString()), "application/json", new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    LuaJavaBridge.pushPlatformFunc("onShowWait|2|");
                    Log.d("FSHX","playAuth code "+response.optInt("code"));
                    try{
                        int code = response.getInt("code");
                        // Only code 1 counts as success; any other code shows the server's message
                        // as a toast.
                        if(code==1) {
                            JSONObject data = response.optJSONObject("data");
                            if(!data.isNull("anncInfo")){
                                JSONObject anninfo = data.optJSONObject("anncInfo");
                                String buf = anninfo.optString("annc");
                                // MODE_PRIVATE replaces notice.noc, so only the latest
                                // announcement is kept.
                                FileOutputStream noticefos = sActivity.openFileOutput("notice.noc", Activity.MODE_PRIVATE);
                                noticefos.write(buf.getBytes());
                                noticefos.close();
                            }
                            JSONObject plobj = data.optJSONObject("player");
                            String loginkey = plobj.optString("loginKey");
                            // An empty or missing loginKey hides the wait overlay but sends no
                            // onLogin, so Lua stays on its login screen.
                            if(loginkey.length()>0)
                            LuaJavaBridge.pushPlatformFunc("onLogin|" + loginkey);

                        } else {
                            String msg = response.getString("message");
                            Toast.makeText(sActivity, msg, Toast.LENGTH_LONG).show();
                        }
                    }catch (JSONException e){
                        // Reached when code or message is missing or not of the expected type; the
                        // dialog only informs and its button does nothing.
                        AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
                        builder.setTitle("提示");
                        builder.setMessage("解析数据失败重新登录");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setCancelable(true);
                        builder.show();
                        e.printStackTrace();
                    }catch (FileNotFoundException ex){
                        ex.printStackTrace();
                    }catch (IOException ex2){
                        ex2.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errstring, Throwable throwable) {
                    Log.d("FSHX","failure"+errstring);
                    LuaJavaBridge.pushPlatformFunc("onShowWait|2|");
                    AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
                    builder.setTitle("提示");
                    builder.setMessage("获取登录数据失败");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setCancelable(true);
                    builder.show();
                    super.onFailure(statusCode, headers, errstring, throwable);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    LuaJavaBridge.pushPlatformFunc("onShowWait|2|");
                    AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
                    builder.setTitle("提示");
                    builder.setMessage("获取登录数据失败2！！！");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setCancelable(true);
                    builder.show();
                }


            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


}
