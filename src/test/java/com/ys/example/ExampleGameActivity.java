/*
 * Plays a game's side of embedding YSMixSDK in one activity. onCreate reads the area, registers
 * the channel's plugin callback, calls init in the test environment with the current area, then
 * logs in. The plugin callback's re-login request runs the same login() again, and its exit
 * request finishes the activity. The lifecycle overrides pass each event to the SDK after the
 * framework's own handling, and each result is printed with the "[game]" prefix. loginJson is set
 * only by a successful login, which makes it the field a caller can poll.
 */
package com.ys.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.YSMixAreaServer;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixGameUserInfoCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixPluginCallback;

/**
 * An example game's activity: the game's part of embedding the SDK and no more. It asks for the
 * area, starts the SDK in the "test" environment, logs in, and forwards its lifecycle; every
 * callback's result is printed.
 */
public class ExampleGameActivity extends Activity {
    /**
     * One shared SDK instance; the activity keeps the reference for all its calls.
     */
    private final YSMixSDK sdk = YSMixSDK.getInstance();
    /** The login JSON once logged in. */
    public String loginJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The area is asked before init, and its current server is what init is given at 118.
        YSMixAreaServer area = sdk.getAreaServer(this);
        print("area: " + area.getCurrentServer() + " of " + area.getServerList());
        // Registered before init and login so it is in place for the whole session;
        // reLoginCallBack reuses login() and exitGame ends this activity.
        sdk.setPluginCallback(new YSMixPluginCallback() {
            @Override
            public void reLoginCallBack() {
                print("channel asks to log in again");
                login();
            }

            @Override
            public void exitGame() {
                print("channel asks to leave the game");
                finish();
            }
        });
        sdk.init(this, "test", area.getCurrentServer(), "http://127.0.0.1:18432/game/", "example-pid", new YSMixInitCallback() {
            @Override
            public void onSuccess(String envInfo) {
                print("init: " + envInfo);
            }

            @Override
            public void onSendGameUserInfo(YSMixGameUserInfoCallback callback) {
                // The game answers the SDK's request for role data with a fixed role; only its id
                // and name are set.
                YSMixUserGameData role = new YSMixUserGameData();
                role.setRoleID("role-1");
                role.setRoleName("Example hero");
                callback.sendGameUserInfo(role);
            }
        });
        // Login is called right after init in onCreate, without waiting for init's onSuccess.
        login();
    }

    private void login() {
        sdk.login(new YSMixLoginCallback() {
            @Override
            public void loginSuccess(String json) {
                // Stays null until a login succeeds; a later re-login overwrites it.
                loginJson = json;
                print("login success: " + json);
            }

            @Override
            public void loginFailed(String message) {
                print("login failed: " + message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK is told only after the framework's own onResume has run; the other overrides
        // keep the same order.
        sdk.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    /**
     * Standard output, prefixed so the game's lines can be told apart from the test's.
     */
    private static void print(String line) {
        System.out.println("[game] " + line);
    }
}
