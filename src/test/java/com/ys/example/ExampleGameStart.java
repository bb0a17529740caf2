package com.ys.example;

import static org.junit.Assert.assertNotNull;

import com.ys.sdk.MixHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric creates YSMixApplication and the example game's activity, which starts
 * the SDK against the stand-in servers and logs in; the game's lines are printed with "[game]".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameStart {

    @Test
    public void startsTheSdkAndLogsIn() {
        MixHost.servers();
        MixHost.returningPlayer();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        assertNotNull(MixHost.await(() -> game.loginJson));
    }
}
