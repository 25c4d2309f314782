/*
 * Hosts the Unity player inside a NativeActivity and bridges it to the game service SDK and the
 * push SDK. onCreate sets up the window and Unity view, starts push with notifications switched
 * off, then calls init 2000 ms later. A successful init starts login and checkUpdate, whose
 * callbacks set LoginFlag and CheckUpdateFlag; onResume finishes the activity once either flag is
 * false. GetPushToken and Pay store the Unity callback method name that SendToUnityMessage later
 * uses. Pause and destroy switch push back on and clear ConfigManager.InGame, while resume
 * reverses both.
 */
package com.Welvotia.CallofWar.GoldenAgeAgain;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.Melvirex.IntentService;
import com.Melvirex.PushService;
import com.Welvotia.CallofWar.GoldenAgeAgain.HUAWEI.R;
import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gameservice.sdk.control.GameCrashHandler;
import com.huawei.gameservice.sdk.control.GameEventHandler;
import com.huawei.gameservice.sdk.model.Result;
import com.huawei.gameservice.sdk.model.UserResult;
import com.huawei.gb.huawei.GameBoxUtil;
import com.huawei.gb.huawei.GlobalParam;
import com.huawei.gb.huawei.RSAUtil;
import com.igexin.sdk.PushManager;
import com.unity3d.player.UnityPlayer;
import com.util.AccountManager;
import com.util.ConfigManager;

import java.util.HashMap;
import java.util.regex.Pattern;

public class UnityPlayerNativeActivity extends NativeActivity {
    /**
     * Same log tag that IntentService uses, so both classes' output can be filtered together.
     */
    static final String TAG = "Unity";
    protected UnityPlayer mUnityPlayer;
    /**
     * mGameObjName and mCallbackStr name the Unity object and method that UnitySendMessage
     * targets. GetPushToken and Pay both overwrite mCallbackStr, so whichever ran last decides
     * which method a later SendToUnityMessage reaches.
     */
    private String mGameObjName = "PaymentManager";
    private String mCallbackStr = "PayMoneySuccess";
    /**
     * Empty until a verified login stores the player id; GetAccountFromSD falls back to it when
     * the stored file is empty.
     */
    private String AccountName = "";
    private String NickName = "";
    private String PlayerLevel = "";
    private String ZeroName = "";
    private String Sociaty = "";

    /**
     * Both flags start true so that resumes before the SDK answers keep the activity alive. Any
     * failed init, login or update check sets one to false. For example, init returning rtnCode 5
     * sets LoginFlag false, and the next onResume then finishes the activity.
     */
    private Boolean LoginFlag = true;
    private Boolean CheckUpdateFlag = true;

    /**
     * Unboxes both Boolean fields and is true only when neither has been set to false.
     */
    private Boolean GetEnterGame() {
        return LoginFlag && CheckUpdateFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate adds content, or Android throws
        // when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.d(TAG, "开始游戏");
        // NativeActivity claims the window surface for native code in onCreate. Passing null hands
        // it back so the UnityPlayer view can draw, and RGBX_8888 selects an opaque 32-bit format.
        getWindow().takeSurface(null);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        VirtualKeyAdaption();
        mUnityPlayer = new UnityPlayer(this);

        setContentView(mUnityPlayer);
        // Focus on the Unity view lets key events reach it before any other view.
        mUnityPlayer.requestFocus();

        ConfigManager.Init(getApplicationContext());

        // Push is initialised with both service classes and then turned off while the game is in
        // front. onPause and onDestroy turn it back on, and onResume turns it off again.
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), IntentService.class);
        PushManager.getInstance().turnOffPush(this.getApplicationContext());
        // Handler() binds to the main looper because onCreate runs on the main thread, so init
        // also runs there, 2000 ms later. Until then both flags stay true.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "开始初始化华为SDK");
                init();
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    /**
     * 初始化游戏SDK
     */
    private void init() {
        /**
         * 初始化游戏SDK，成功后进行登录和检查更新
         */
        GameServiceSDK.init(UnityPlayerNativeActivity.this, "YOUR_APP_ID", "YOUR_CP_ID",
                "com.Welvotia.CallofWar.GoldenAgeAgain.HUAWEI.installnewtype.provider", new GameEventHandler() {

                    @Override
                    public String getGameSign(String appId, String cpId, String ts) {
                        // appId, cpId and ts are joined with no separator before signing; the SDK
                        // receives null if createGameSign failed.
                        return createGameSign(appId + cpId + ts);
                    }

                    @Override
                    public void onResult(Result result) {
                        /** 游戏SDK初始化结果回调
                         *  rtnCode：0表示成功
                         */
                        if (0 != result.rtnCode){
                            LoginFlag = false;
                            Log.d(TAG, "init the game service SDK failed:" + result.rtnCode);
                        } else {
                            login(1);
                            checkUpdate();
                        }
                    }
                }

        );


        /**
         * 捕获sdk本身或者虚拟充值页面出现Crash时回调
         */
        GameServiceSDK.setCrashHandler( getApplicationContext(), new GameCrashHandler(){

            @Override
            public void onCrash( String str ){
                Log.e( "GameApplication", "onCrash:" + str );
            }

        });
    }

    /**
     * 虚拟按键适配
     */
    private void VirtualKeyAdaption() {
        //实现虚拟键隐藏的代码
        Window window = UnityPlayerNativeActivity.this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Immersive-sticky together with hide-navigation keeps the navigation bar hidden and
        // brings it back only briefly on a swipe. It is applied once, before the Unity view
        // exists.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
    }

    /**
     * 获取推送 Client ID 和账号，发送给 Unity
     */
    protected void GetPushToken(String callbackName) {
        mCallbackStr=callbackName;

        // Sends "<clientId>|<account>", for example "abc123|900086" once a login has stored player
        // id 900086.
        SendToUnityMessage(
                PushManager.getInstance().getClientid(this.getApplicationContext())+"|"+GetAccountFromSD()
        );
    }

    protected String GetAccountFromSD(){
        String Account = AccountManager.ReadFile();
        // The persisted account wins; an empty file falls back to AccountName, which is "" until a
        // verified login in this session.
        if (Account.length()==0) {
            Account = AccountName;
        }
        return Account;
    }

    protected void SaveAccountToSD(String Account){
        AccountManager.WriteFile(Account);
    }

    //=============================购买项目开始========================================
    static String[] SKU_consumeArr = {"bow01","bow02","bow03","bow04","bow05"};
    static String SKU_consume = "";
    static final int RC_REQUEST = 10001;

    /**
     * 华为支付
     * @param callbackName 给部件回调时用
     * @param buyName      购买的项目的名字
     * @param iapId        购买的项目的编号
     */
    protected void Pay(String callbackName,String buyName,String iapId) {
        // Kept in a static field, so the value is shared by every instance of the activity.
        SKU_consume = buyName;
        mCallbackStr=callbackName;
        String price = "0.01";
        String productName = "测试商品的名称";
        String productDesc = "测试商品的描述";
        //校验价格的合法性
        boolean priceChceckRet = Pattern.matches("^\\d+[.]\\d{2}$", price);
        if (!priceChceckRet) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_price_invalid), Toast.LENGTH_SHORT).show();
        } else {
            //校验商品名称的合法性
            if("".equals(productName)) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_product_name_null), Toast.LENGTH_SHORT).show();
            } else if(Pattern.matches(".*[#\\$\\^&*)=|\",/<>\\?:].*", productName)){
                Toast.makeText(getApplicationContext(), getString(R.string.msg_product_name_invalid), Toast.LENGTH_LONG).show();
            } else {
                //校验支付信息的合法性
                if("".equals(productDesc)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_product_description_null), Toast.LENGTH_SHORT).show();
                } else if(Pattern.matches(".*[#\\$\\^&*)=|\",/<>\\\\?\\^:].*", productDesc)){
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_product_description_invalid), Toast.LENGTH_LONG).show();
                } else {
                    // startPay runs on the UI thread, using the strings declared inside this
                    // Runnable. The checks above only decide whether it is called at all.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String price = "1";
                            String productName = "测试商品的名称";
                            String productDesc = "测试商品的描述";
                            //用作校验的requestId, 必须入参
                            String requestId = "2016-07-27-10-04-29-272";
                            GameBoxUtil.startPay(UnityPlayerNativeActivity.this,
                                    price,
                                    productName,
                                    productDesc,
                                    requestId,
                                    new GameEventHandler() {
                                        @Override
                                        public void onResult(Result result) {
                                            // The payment result is only logged; nothing is sent
                                            // back to Unity.
                                            Log.d(TAG,"################## @@@@@@@@@@@@ "+result.rtnCode);
                                        }

                                        @Override
                                        public String getGameSign(String appId, String cpId, String ts) {
                                        return null;
                                        }
                                    });
                        }
                    });

                }
            }
        }
    }

    public void CheckPurchasePro()
    {
    }

    public void SendToUnityMessage(String SendMessage){
        // Calls method mCallbackStr on the Unity GameObject named mGameObjName, passing the string
        // as its single argument.
        UnityPlayer.UnitySendMessage(mGameObjName,mCallbackStr,SendMessage);
    }

    //=============================购买项目结束========================================


    //=============================华为SDK开始=========================================
    /**
     *华为SDK 登录
     */
    private void login(final int authType){
        GameServiceSDK.login(UnityPlayerNativeActivity.this, new GameEventHandler() {
            @Override
            public void onResult(Result result) {
                if (result.rtnCode != 0) {
                    Log.d(TAG, "login failed:" + result.toString());
                    LoginFlag = false;
                } else {
                    UserResult loginResult = (UserResult) result;
                    // isAuth is a boxed value, so it is null-checked before 1 == unboxes it. Only
                    // an authenticated result whose signature verifies stores the player id,
                    // persists it and reports player info.
                    if (loginResult.isAuth != null && 1 == loginResult.isAuth) {
                        // The signed data is the app id, ts and playerId joined with no separator,
                        // which must match what the server signed in gameAuthSign.
                        boolean ret = checkSign("YOUR_APP_ID" + loginResult.ts + loginResult.playerId, loginResult.gameAuthSign);
                        if (ret) {
                            LoginFlag = true;
                            Log.d(TAG, "login auth success:" + loginResult.toString());
                            Log.d(TAG, "############## PlayerId = " + loginResult.playerId);
                            AccountName = loginResult.playerId;
                            // Persisting the player id lets GetAccountFromSD return it in later
                            // sessions, before login has completed again.
                            SaveAccountToSD(AccountName);
                            NickName = loginResult.displayName;
                            addPlayerInfo();
                        } else {
                            LoginFlag = false;
                            Log.d(TAG, "login auth failed check game auth sign error");
                        }

                    } else if (loginResult.isChange != null && 1 == loginResult.isChange) {
                        login(1);
                    } else {
                        // A successful but unauthenticated result leaves LoginFlag unchanged and
                        // does not set AccountName.
                        Log.d(TAG, "login success:" + loginResult.toString());
                    }

                }
            }

            @Override
            public String getGameSign(String appId, String cpId, String ts) {
                return null;
            }
        }, authType);
    }

    /**
     * 汇报游戏玩家的信息，玩家的等级，成就等数据：
     */
    private void addPlayerInfo() {
        // Only the role comes from the player (the login display name); rank is fixed at "1
        // level", and area and sociaty are sent empty.
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("gameRank", "1 level");
        map.put("gameRole", NickName);
        map.put("gameArea", "");
        map.put("gameSociaty", "");

        GameServiceSDK.addPlayerInfo(UnityPlayerNativeActivity.this, map, new GameEventHandler() {
            @Override
            public void onResult(Result result) {
                if (result.rtnCode != 0) {
                    Log.d(TAG, "add player info failed:" + result.rtnCode);
                } else {
                    Log.d(TAG, "add player info Success");
                }
            }

            @Override
            public String getGameSign(String appId, String cpId, String ts) {
                return null;
            }
        });
    }

    /**
     *校验登录用户的数据，防止用户的信息在中途被改变。
     *校验过程是RSA校验，参考RSAUtil.java
     * @param data  游戏appId+ts+playerId
     * @param sign  登录结果中的gameAuthSign
     * @return true or false
     */
    protected boolean checkSign(String data,String sign) {
        boolean ret=false;
        // Encoding errors, a malformed key or a malformed sign all raise exceptions, and each is
        // reported as a failed check rather than thrown to the login callback.
        try {
            ret = RSAUtil.verify(data.getBytes("UTF-8"),
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmKLBMs2vXosqSR2rojMzioTRVt8oc1ox2uKjyZt6bHUK0u+OpantyFYwF3w1d0U3mCF6rGUnEADzXiX/2/RgLQDEXRD22er31ep3yevtL/r0qcO8GMDzy3RJexdLB6z20voNM551yhKhB18qyFesiPhcPKBQM5dnAOdZLSaLYHzQkQKANy9fYFJlLDo11I3AxefCBuoG+g7ilti5qgpbkm6rK2lLGWOeJMrF+Hu+cxd9H2y3cXWXxkwWM1OZZTgTq3Frlsv1fgkrByJotDpRe8SwkiVuRycR0AHsFfIsuZCFwZML16EGnHqm2jLJXMKIBgkZTzL8Z+201RmOheV4AQIDAQAB",
                    sign);
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 游戏启动调用 检查更新
     */
    private void checkUpdate() {
        // Only this callback writes CheckUpdateFlag, and the next onResume reads it.
        GameServiceSDK.checkUpdate(UnityPlayerNativeActivity.this, new GameEventHandler() {
            @Override
            public void onResult(Result result) {
                if (result.rtnCode != 0) {
                    CheckUpdateFlag = false;
                    Log.d(TAG, "check update failed:" + result.rtnCode);
                } else {
                    CheckUpdateFlag = true;
                }
            }

            @Override
            public String getGameSign(String appId, String cpId, String ts) {
                return null;
            }
        });
    }

    /**
     * RSA私钥进行SHA256WITHRSA签名
     */
    private String createGameSign(String src) {
        String sign = null;
        try {
            // Returns null when encoding or signing throws; the stack trace is printed and the
            // caller passes that null on as the game sign.
            sign = RSAUtil.sha256WithRsa(src.getBytes("UTF-8"), GlobalParam.BUOY_SECRET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 拉起应用商城的应用详情页面
     */
    public void launchAppDetail() {
        String appPackage = getApplicationContext().getPackageName(); // 本应用的包名
        String marketPackage = "com.android.vending"; // 应用商城包名

        try {
            // Without a package name there is no details URI to build, so the method returns
            // without opening anything.
            if (TextUtils.isEmpty(appPackage))
                return;
            Uri uri = Uri.parse("market://details?id=" + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            // NEW_TASK lets the store page open in its own task rather than on top of the game's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception anfe) {
            anfe.printStackTrace();
        }
    }
    //=======================================华为SDK结束=====================================


    @Override
    protected void onDestroy ()
    {
        // Game state is cleared and the SDK released before quitting the Unity player.
        // super.onDestroy runs last, so the activity is still valid while these calls run.
        ConfigManager.InGame = false;
        GameServiceSDK.destroy(UnityPlayerNativeActivity.this);
        mUnityPlayer.quit();
        PushManager.getInstance().turnOnPush(this.getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        ConfigManager.InGame = false;
        // The SDK float window is hidden while the game is in the background and shown again in
        // onResume.
        GameServiceSDK.hideFloatWindow(UnityPlayerNativeActivity.this);
        PushManager.getInstance().turnOnPush(this.getApplicationContext());
        super.onPause();
        // Unity is paused after the framework pause and resumed after the framework resume,
        // matching the lifecycle order.
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        ConfigManager.InGame = true;
        GameServiceSDK.showFloatWindow(UnityPlayerNativeActivity.this);
        super.onResume();
        mUnityPlayer.resume();
        PushManager.getInstance().turnOffPush(this.getApplicationContext());
        // The flags only change in asynchronous callbacks, so a failure closes the game on the
        // next resume rather than at the moment it happens.
        if(!GetEnterGame()){
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events (repeated keys or character strings) go straight to Unity. All
        // other key events go through the framework, which routes them to onKeyDown and onKeyUp
        // below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Key and motion events are handed to the Unity player, and its return value tells the
     * framework whether the event was consumed.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
}
