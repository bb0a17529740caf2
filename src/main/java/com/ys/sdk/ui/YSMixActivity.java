package com.ys.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

/**
 * The mix SDK's own page: shows the bean it is opened with (KEY_BEAN; KEY_TYPE 1 = first opened,
 * 2 = reopened by YSMixSDK.onNewIntent). When it is left open behind the game's activity, its bean
 * is kept in ActivityLaunchState to be reopened.
 */
public class YSMixActivity extends Activity {
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_BEAN = "KEY_BEAN";
    private Parcelable bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = getIntent().getParcelableExtra(KEY_BEAN);
        if (bean == null) {
            finish();
            return;
        }
        TextView text = new TextView(this);
        text.setText(String.valueOf(bean));
        setContentView(text);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing() && bean != null) {
            ActivityLaunchState.pendingBean = bean;
            ActivityLaunchState.hasPendingBean = true;
        }
    }
}
