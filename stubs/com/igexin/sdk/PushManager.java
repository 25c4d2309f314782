package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Getui's push SDK, a push service that is not rebuilt here. It starts the push service,
 * makes and keeps this install's client id, and hands the registered GTIntentService the client id
 * and whether push is on.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private GTIntentService intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
        getClientid(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        try {
            intentService = serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        intentService.onReceiveClientId(context, getClientid(context));
    }

    public void turnOffPush(Context context) {
        setPushOn(context, false);
    }

    public void turnOnPush(Context context) {
        setPushOn(context, true);
    }

    private void setPushOn(Context context, boolean on) {
        if (intentService != null) {
            intentService.onReceiveOnlineState(context, on);
        }
    }

    public String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        return clientId;
    }
}
