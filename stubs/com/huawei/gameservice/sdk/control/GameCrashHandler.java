package com.huawei.gameservice.sdk.control;

/** Stand-in for Huawei's game service SDK: told when the SDK or its pay page crashes. */
public interface GameCrashHandler {
    void onCrash(String str);
}
