package com.Welvotia.CallofWar.GoldenAgeAgain;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start, not a test: launches the game as Android does, prints its log, lets the game service
 * start after onCreate's 2 s delay, then leaves the game. Run: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        ActivityController<UnityPlayerNativeActivity> game =
                Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        game.pause().stop().destroy();
    }
}
