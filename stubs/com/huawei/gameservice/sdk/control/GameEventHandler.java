package com.huawei.gameservice.sdk.control;

import com.huawei.gameservice.sdk.model.Result;

/** Stand-in for Huawei's game service SDK: the game's callback for each call. */
public interface GameEventHandler {
    void onResult(Result result);

    String getGameSign(String appId, String cpId, String ts);
}
