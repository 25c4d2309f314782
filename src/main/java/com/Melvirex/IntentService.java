/*
 * Receives the push SDK's intent-service callbacks and only writes them to the log under the
 * "Unity" tag. The activity's onCreate registers this class with PushManager. Payloads, client ids
 * and online state are logged and not passed on; the process id callback does nothing.
 */
package com.Melvirex;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class IntentService extends GTIntentService {
    public IntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.d("Unity", "onReceiveMessageData " + msg.getMessageId());
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The client id is only logged here; the activity reads it separately through
        // PushManager.getClientid in GetPushToken.
        Log.d("Unity", "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("Unity", "onReceiveOnlineState " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("Unity", "onReceiveCommandResult ");
    }
}
