/*
 * Packs the four order strings into the map that GameServiceSDK.startPay takes, under the keys
 * price, productName, productDesc and requestId. The result comes back through handler.onResult,
 * not as a return value.
 */
package com.huawei.gb.huawei;

import android.app.Activity;

import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gameservice.sdk.control.GameEventHandler;

import java.util.HashMap;

public class GameBoxUtil {
    /**
     * 把订单交给游戏SDK的支付，支付结果回调给 handler
     */
    public static void startPay(Activity activity, String price, String productName, String productDesc,
                                String requestId, GameEventHandler handler) {
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("price", price);
        order.put("productName", productName);
        order.put("productDesc", productDesc);
        order.put("requestId", requestId);
        GameServiceSDK.startPay(activity, order, handler);
    }
}
