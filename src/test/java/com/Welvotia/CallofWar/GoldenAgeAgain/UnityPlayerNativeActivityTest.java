/*
 * Robolectric tests that drive UnityPlayerNativeActivity against the stub SDKs and check it mostly
 * by counting ShadowLog messages. The stubs answer inside each call, so logs appear as soon as the
 * call runs, while posted and delayed work waits until idle() moves the main looper's clock. The
 * stub answers and GlobalParam.BUOY_SECRET are static, so a test that changes them restores them
 * or relies on login's one-shot answer.
 */
package com.Welvotia.CallofWar.GoldenAgeAgain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.Melvirex.IntentService;
import com.Melvirex.PushService;
import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gameservice.sdk.model.UserResult;
import com.huawei.gb.huawei.GlobalParam;
import com.huawei.gb.huawei.RSAUtil;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.unity3d.player.UnityPlayer;
import com.util.AccountManager;
import com.util.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own unstarted activity and
     * chooses create() or setup() itself.
     */
    private final ActivityController<UnityPlayerNativeActivity> game =
            Robolectric.buildActivity(UnityPlayerNativeActivity.class);

    /** Launches the game and runs it past onCreate's 2 s delay, when the game service starts. */
    private void start() {
        game.setup();
        idle(2000);
    }

    private static void idle(long millis) {
        // Runs every task due within millis, so idle(1999) followed by idle(1) pins a task posted
        // for exactly 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int logged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Counts substring matches, so "login ->" matches every login answer, and the count
            // shows repeats such as a second login.
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    private boolean finishesOnNextResume() {
        // Tests expect a failed init or login to finish the game by its next resume, and
        // isFinishing turns true once finish() has been called.
        game.pause().resume();
        return game.get().isFinishing();
    }

    private void setField(String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on UnityPlayerNativeActivity itself, and a
        // wrong name throws NoSuchFieldException.
        Field field = UnityPlayerNativeActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(game.get(), value);
    }

    private static void answerNextLogin(int rtnCode, Integer isChange) {
        // The stub's login uses this answer once and then clears it, so only the test's first
        // login gets it.
        UserResult answer = new UserResult();
        answer.rtnCode = rtnCode;
        answer.isChange = isChange;
        GameServiceSDK.answerNextLogin(answer);
    }

    @Test
    public void startsTheGame() {
        UnityPlayerNativeActivity activity = game.create().get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertEquals(activity.getApplicationContext(), ConfigManager.mContext);
        Intent pushService = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), pushService.getComponent().getClassName());
        // getClientid keeps its id in SharedPreferences, so this returns the same id the activity
        // logged.
        assertEquals(1, logged("clientid = " + PushManager.getInstance().getClientid(activity)));
        assertEquals(1, logged("onReceiveOnlineState false"));
        // Init is posted for 2000 ms after create: at 1999 ms it has not run, and one more
        // millisecond runs it.
        idle(1999);
        assertEquals(0, logged("开始初始化华为SDK"));
        idle(1);
        assertEquals(1, logged("init -> rtnCode 0"));
    }

    @Test
    public void initLogsInChecksUpdateAndRegistersCrashHandler() {
        start();
        assertEquals(1, logged("login -> rtnCode 0"));
        assertEquals(1, logged("checkUpdate -> rtnCode 0"));
        // The stub only stores the handler, so this checks the game's own crash logging.
        GameServiceSDK.getCrashHandler().onCrash("boom");
        assertEquals(1, logged("onCrash:boom"));
    }

    @Test
    public void initWithoutGameSignFailsAndGameFinishes() {
        // The stub's init answers -1 only when getGameSign gives null, so the empty key must lead
        // to null. The finally restores the static key for later tests.
        String key = GlobalParam.BUOY_SECRET;
        GlobalParam.BUOY_SECRET = "";
        try {
            start();
        } finally {
            GlobalParam.BUOY_SECRET = key;
        }
        assertEquals(1, logged("init the game service SDK failed:-1"));
        assertEquals(0, logged("login ->"));
        assertTrue(finishesOnNextResume());
    }

    @Test
    public void signInWithoutTheServiceKeyIsRefusedAndGameFinishes() {
        start();
        // The stub's default login never sets gameAuthSign, so the sign check fails and no account
        // is saved.
        assertEquals(1, logged("login auth failed check game auth sign error"));
        assertEquals("", AccountManager.ReadFile());
        assertTrue(finishesOnNextResume());
    }

    @Test
    public void loginErrorFinishesGame() {
        answerNextLogin(7, null);
        start();
        assertEquals(1, logged("login failed:"));
        assertTrue(finishesOnNextResume());
    }

    @Test
    public void changedAccountLogsInAgain() {
        answerNextLogin(0, 1);
        start();
        // The changed account causes a second login, which gets the stub's default unsigned
        // answer: two logins but only one auth failure.
        assertEquals(2, logged("login -> rtnCode 0"));
        assertEquals(1, logged("login auth failed check game auth sign error"));
    }

    @Test
    public void loginWithoutAuthAndUpdateCheckLetGameGoOn() throws Exception {
        answerNextLogin(0, null);
        game.setup();
        // This is set between setup and the delayed init, so the flag is already false when init
        // runs.
        setField("CheckUpdateFlag", false);
        idle(2000);
        assertEquals(1, logged("login success:"));
        assertFalse(finishesOnNextResume());
    }

    @Test
    public void reportsPlayerInfoBehindTheSignCheck() throws Exception {
        game.create();
        // addPlayerInfo is private, so reflection calls it after create() alone, and the stub logs
        // the info map it receives.
        Method addPlayerInfo = UnityPlayerNativeActivity.class.getDeclaredMethod("addPlayerInfo");
        addPlayerInfo.setAccessible(true);
        addPlayerInfo.invoke(game.get());
        assertEquals(1, logged("gameRank=1 level"));
        assertEquals(1, logged("add player info Success"));
    }

    @Test
    public void sendsPushTokenAndAccountToUnity() throws Exception {
        UnityPlayerNativeActivity activity = game.create().get();
        String clientId = PushManager.getInstance().getClientid(activity);
        setField("AccountName", "guest");
        // No account file exists yet, so the token message is expected to use AccountName.
        assertEquals("", AccountManager.ReadFile());
        activity.GetPushToken("OnToken");
        assertEquals(1, logged("PaymentManager.OnToken(" + clientId + "|guest)"));
        // Once an account is saved, it replaces AccountName after the client id and the "|".
        activity.SaveAccountToSD("10086");
        activity.GetPushToken("OnToken");
        assertEquals(1, logged("PaymentManager.OnToken(" + clientId + "|10086)"));
    }

    @Test
    public void payIsUnpaidUnlessPaid() {
        UnityPlayerNativeActivity activity = game.create().get();
        activity.Pay("OnPay", "bow01", "1");
        // The stub's startPay logs the order map, and -1 is its unpaid answer.
        assertEquals(1, logged("requestId=2016-07-27-10-04-29-272"));
        assertEquals(1, logged("@@@@@@@@@@@@ -1"));
        GameServiceSDK.setPaid(true);
        try {
            activity.Pay("OnPay", "bow01", "1");
        } finally {
            // paid is static, so resetting it in finally keeps later tests unpaid even if Pay
            // throws.
            GameServiceSDK.setPaid(false);
        }
        assertEquals(1, logged("@@@@@@@@@@@@ 0"));
    }

    @Test
    public void opensStorePage() {
        UnityPlayerNativeActivity activity = game.create().get();
        activity.launchAppDetail();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void lifecycleReachesEngineSdkAndPush() {
        game.setup();
        assertTrue(ConfigManager.InGame && GameServiceSDK.isFloatWindowShown());
        assertEquals(1, logged("UnityPlayer.resume"));
        assertEquals(2, logged("onReceiveOnlineState false"));
        game.pause();
        assertFalse(ConfigManager.InGame || GameServiceSDK.isFloatWindowShown());
        assertEquals(1, logged("UnityPlayer.pause"));
        // This lets the delayed init register the crash handler, so the null after destroy shows
        // that destroy cleared it.
        idle(2000);
        game.stop().destroy();
        assertNull(GameServiceSDK.getCrashHandler());
        assertEquals(1, logged("UnityPlayer.quit"));
        assertEquals(2, logged("onReceiveOnlineState true"));
    }

    @Test
    public void inputReachesEngine() {
        UnityPlayerNativeActivity activity = game.setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // This is a multi-character ACTION_MULTIPLE event; together with the two key events, one
        // touch and one hover it makes the five injectEvent logs.
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        assertEquals(5, logged("UnityPlayer.injectEvent"));
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.configurationChange(config);
        assertEquals(1, logged("UnityPlayer.configurationChanged"));
        game.windowFocusChanged(false);
        assertEquals(1, logged("UnityPlayer.windowFocusChanged false"));
    }

    @Test
    public void intentServiceLogsPushMessages() {
        IntentService service = Robolectric.setupService(IntentService.class);
        service.onReceiveMessageData(service, new GTTransmitMessage("m1"));
        service.onReceiveCommandResult(service, new GTCmdMessage());
        assertEquals(1, logged("onReceiveMessageData m1"));
        assertEquals(1, logged("onReceiveCommandResult"));
    }

    @Test
    public void gameSignVerifiesWithItsOwnKeyOnly() throws Exception {
        Method createGameSign = UnityPlayerNativeActivity.class.getDeclaredMethod("createGameSign", String.class);
        createGameSign.setAccessible(true);
        String sign = (String) createGameSign.invoke(game.get(), "appIdcpIdts");
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(GlobalParam.BUOY_SECRET, Base64.DEFAULT)));
        String publicKey = Base64.encodeToString(rsa.generatePublic(
                new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())).getEncoded(), Base64.NO_WRAP);
        assertTrue(RSAUtil.verify("appIdcpIdts".getBytes("UTF-8"), publicKey, sign));
        // Changing one letter breaks verification, and checkSign still refuses a sign that
        // verifies under the game's own key.
        assertFalse(RSAUtil.verify("appIdcpIdtS".getBytes("UTF-8"), publicKey, sign));
        assertFalse(game.get().checkSign("appIdcpIdts", sign));
    }
}
