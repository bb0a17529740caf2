/*
 * Connects the SDK's customer-service interface to AIHelp. The constructor needs the app key,
 * domain and app id string resources; if any of the three is missing, it only logs a message and
 * skips initialization. startService needs an entrance id resource, pushes the current role's data
 * as AIHelp user info, then opens AIHelp at that entrance. close resets the AIHelp user info.
 */
package com.garnolia.aihelp.impl;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixICustomerService;
import com.ys.sdk.bean.YSMixUserGameData;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpImpl implements YSMixICustomerService, OnAIHelpInitializedCallback {
    private String TAG = "AIHelpImpl";

    private Activity mActivity;

    public AIHelpImpl(Activity activity) {
        this.mActivity = activity;
        init();
    }

    private void init() {
        Resources resources = mActivity.getResources();
        int appKeyId = getResStringId(resources, "ysmix_aihelp_appkey");
        int domainID = getResStringId(resources, "ysmix_aihelp_domain");
        int appIdId = getResStringId(resources, "ysmix_aihelp_appid");

        // All three ids must be non-zero, since getResStringId returns 0 for a missing resource.
        if (appKeyId != 0 && domainID != 0 && appIdId != 0) {
            String appKey = resources.getString(appKeyId);
            String domain = resources.getString(domainID);
            String appId = resources.getString(appIdId);

            AIHelpSupport.init(mActivity, appKey, domain, appId);
            // This registers this object as the init callback, but onAIHelpInitialized does
            // nothing.
            AIHelpSupport.setOnAIHelpInitializedCallback(this);
        } else {
            log("please check AIHelp params");
        }
    }

    @Override
    public void startService(YSMixUserGameData data) {
        Resources resources = mActivity.getResources();
        int entranceId = resources.getIdentifier("ysmix_aihelp_entrance_id", "string", mActivity.getPackageName());
        // A missing entrance id returns early, before the user info is updated.
        if (entranceId == 0) {
            Log.e(TAG, "please check aihelp entrance id");
            return;
        }
        // User info is updated before show, so the opened session carries the current role.
        setUserInfo(data);
        String entrance = resources.getString(entranceId);
        log("entrance id: " + entrance);
        AIHelpSupport.show(new ApiConfig.Builder()
        .setEntranceId(entrance).build());
    }

    //AIHelp设置用户信息处理。
    private void setUserInfo(YSMixUserGameData gameData) {
        if (gameData == null) {
            // A null game data object passes null to AIHelp instead of building a UserConfig.
            AIHelpSupport.updateUserInfo(null);
            return;
        }
        StringBuilder tags = new StringBuilder();
        String AIHelpTags;
        if (gameData.getTags() != null && gameData.getTags().size() > 0) {
            for (String tag : gameData.getTags()) {
                tags.append(tag).append(",");
            }
            // Drops the trailing comma: tags [vip, cn] build "vip,cn," and become "vip,cn".
            AIHelpTags = tags.substring(0, tags.length() - 1);
        } else {
            // Null or empty tag lists give an empty tag string.
            AIHelpTags = "";
        }

        // The role id and role name fill AIHelp's user id and user name.
        UserConfig userConfig = new UserConfig.Builder()
                .setUserId(gameData.getRoleID())
                .setUserName(gameData.getRoleName())
                .setUserTags(AIHelpTags)
                .setCustomData(gameData.getCustomData())
                .build();
        AIHelpSupport.updateUserInfo(userConfig);
    }

    @Override
    public void onAIHelpInitialized() {
    }

    @Override
    public void close() {
        log("resetUserInfo");
        //这里会将aihelp登陆的用户信息清除
        AIHelpSupport.resetUserInfo();
    }

    private int getResStringId(Resources resources, String name) {
        // Looks in this app's package and returns 0 when no string has that name.
        return resources.getIdentifier(name, "string", mActivity.getPackageName());
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }
}
