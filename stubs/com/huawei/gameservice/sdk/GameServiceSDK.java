/*
 * In this stub every call answers at once through handler.onResult with a fixed code. init gives
 * 0, or -1 when getGameSign returns null; checkUpdate and addPlayerInfo give 0; startPay gives -1
 * until setPaid(true). login gives a random player with no gameAuthSign unless answerNextLogin
 * queued another answer, and the activity arguments are ignored.
 */
package com.huawei.gameservice.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.huawei.gameservice.sdk.control.GameCrashHandler;
import com.huawei.gameservice.sdk.control.GameEventHandler;
import com.huawei.gameservice.sdk.model.Result;
import com.huawei.gameservice.sdk.model.UserResult;

import java.util.Map;
import java.util.Random;

/**
 * Stand-in for Huawei's game service SDK, a sign-in, update and billing service that is not rebuilt here.
 * Its login signs nothing (only the real service holds the key that the game's checkSign trusts), and its
 * pay answers unpaid. Only a test's own call sets another answer.
 */
public class GameServiceSDK {
    private static final String TAG = "GameServiceSDK";
    private static GameCrashHandler crashHandler;
    private static boolean floatWindowShown;
    private static UserResult nextLogin;
    private static boolean paid;

    public static void init(Activity activity, String appId, String cpId, String provider, GameEventHandler handler) {
        String sign = handler.getGameSign(appId, cpId, String.valueOf(System.currentTimeMillis()));
        answer("init", handler, new Result(), sign == null ? -1 : 0);
    }

    public static void setCrashHandler(Context context, GameCrashHandler handler) {
        crashHandler = handler;
    }

    public static void login(Activity activity, GameEventHandler handler, int authType) {
        UserResult result = nextLogin;
        nextLogin = null;
        if (result == null) {
            result = new UserResult();
            result.playerId = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
            result.displayName = "player" + result.playerId;
            result.ts = String.valueOf(System.currentTimeMillis());
            result.isAuth = authType == 1 ? 1 : 0;
        }
        answer("login", handler, result, result.rtnCode);
    }

    public static void addPlayerInfo(Activity activity, Map<String, String> info, GameEventHandler handler) {
        answer("addPlayerInfo " + info, handler, new Result(), 0);
    }

    public static void checkUpdate(Activity activity, GameEventHandler handler) {
        answer("checkUpdate", handler, new Result(), 0);
    }

    public static void startPay(Activity activity, Map<String, String> order, GameEventHandler handler) {
        answer("startPay " + order, handler, new Result(), paid ? 0 : -1);
    }

    public static void showFloatWindow(Activity activity) {
        floatWindowShown = true;
    }

    public static void hideFloatWindow(Activity activity) {
        floatWindowShown = false;
    }

    public static void destroy(Activity activity) {
        crashHandler = null;
        floatWindowShown = false;
    }

    private static void answer(String call, GameEventHandler handler, Result result, int rtnCode) {
        result.rtnCode = rtnCode;
        Log.d(TAG, call + " -> rtnCode " + rtnCode);
        handler.onResult(result);
    }

    /** For tests: the next login answers this instead. */
    public static void answerNextLogin(UserResult result) {
        nextLogin = result;
    }

    /** For tests: whether pay answers paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static GameCrashHandler getCrashHandler() {
        return crashHandler;
    }

    public static boolean isFloatWindowShown() {
        return floatWindowShown;
    }
}
