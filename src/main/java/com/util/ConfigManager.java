/*
 * Process-wide statics: the context that Init sets once, and an in-game flag.
 */
package com.util;

import android.content.Context;

public class ConfigManager {
    public static Context mContext;
    public static boolean InGame = false;

    public static void Init(Context context) {
        mContext = context;
    }
}
