package com.ys.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Follow the game on a social network: no channel plugin offers it, so the page (value, a link)
 * opens in whichever app handles it.
 */
public class YSMixSocialMedia {

    public static void socialMediaFollow(Activity context, int type, String value, String nickName, String imageUrl, String value1, String attributesValue) {
        Log.d("YSMixSocialMedia", "follow type " + type + ": " + value + " (" + nickName + ")");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
        } catch (Exception e) {
            Log.e("YSMixSocialMedia", "cannot open " + value, e);
        }
    }
}
