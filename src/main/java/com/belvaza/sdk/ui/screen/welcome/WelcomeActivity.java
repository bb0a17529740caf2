/*
 * Finishes a login through two steps that run in a fixed order. First, launch records the user in
 * AccountManager, sets LoginManager's loggedIn and loginInProgress flags to true, calls
 * OrderCheckScheduler.onTick with 5000 ms, starts this screen with the result in the intent, and
 * then notifies the game's login callback. Second, onCreate reads the parcelled result back, shows
 * the greeting with the nickname, and closes the screen by itself after SHOW_MILLIS.
 */
package com.belvaza.sdk.ui.screen.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.UserInfo;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoginManager;
import com.belvaza.sdk.tools.OrderCheckScheduler;

/**
 * The last step of every login: launch makes the user current, marks the session logged in,
 * starts the order check and tells the game; the screen greets the user and closes after 2 s.
 */
public class WelcomeActivity extends Activity {

    private static final long SHOW_MILLIS = 2000;

    /**
     * The shared login state is written before loginSuccessed runs, so the game's callback already
     * finds the user current and both flags true.
     */
    public static void launch(Activity activity, BelvaZaLoginResult result) {
        AccountManager.getInstance().setCurrentUser(result.getData());
        LoginManager.loggedIn = true;
        LoginManager.loginInProgress = true;
        OrderCheckScheduler.getInstance().onTick(5_000L);

        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.putExtra(BundleKeys.LOGIN_RESULT_KEY, result);
        activity.startActivity(intent);

        // The game's callback is optional; when none is registered, no success notice is sent.
        BelvaZaLoginCallBack loginCallBack = BelvazaApi.getInstance().getLoginCallBack();
        if (loginCallBack != null) {
            loginCallBack.loginSuccessed(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing result, user or nickname each give an empty name, so the text becomes the
        // greeting followed by a single trailing space.
        BelvaZaLoginResult result = getIntent().getParcelableExtra(BundleKeys.LOGIN_RESULT_KEY);
        UserInfo user = result == null ? null : result.getData();
        String name = user == null || user.getNickName() == null ? "" : user.getNickName();

        setContentView(Functions.getResLayoutId(this, "belvaza_welcome"));
        TextView welcome = findViewById(Functions.getIdId(this, "tvContent"));
        welcome.setText(Functions.getResString(this, "belvaza_welcome") + " " + name);

        // The delayed finish is posted on the main looper and fires after 2000 ms whatever the
        // user does.
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, SHOW_MILLIS);
    }
}
