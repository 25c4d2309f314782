package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view: the engine is not rebuilt here.
 * It logs, under tag "Unity", what the game's Java side hands the engine.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.d(TAG, "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
    }

    public void pause() {
        Log.d(TAG, "UnityPlayer.pause");
    }

    public void resume() {
        Log.d(TAG, "UnityPlayer.resume");
    }

    public void quit() {
        Log.d(TAG, "UnityPlayer.quit");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.d(TAG, "UnityPlayer.configurationChanged " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "UnityPlayer.windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        Log.d(TAG, "UnityPlayer.injectEvent " + event);
        return true;
    }
}
