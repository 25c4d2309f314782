/*
 * Started-only service with no work of its own: onBind returns null, so nothing can bind to it.
 */
package com.Melvirex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送SDK运行所在的服务，由 PushManager.initialize 启动
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
