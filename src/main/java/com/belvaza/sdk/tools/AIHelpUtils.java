/*
 * Lazily created singleton that opens the AIHelp support screen. showHelp resolves the entrance id
 * from a string resource looked up by name and stops with an error log if that resource is absent.
 * Otherwise it pushes the current user profile to AIHelp before showing the screen, so the profile
 * is in place when the screen opens.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.belvaza.sdk.model.AIHelpUserInfo;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

public class AIHelpUtils {

    private static AIHelpUtils instance;
    private String tag="AIHelpUtils";
    private AIHelpUtils(){

    }

    public static AIHelpUtils getInstance(){
        if(instance==null){
            instance=new AIHelpUtils();
        }
        return instance;
    }

    public void init(){
    }


    /**
     * getIdentifier returns 0 when the host app has no string named ysmix_aihelp_entrance_id, and
     * that is the signal to abort before any user info is sent.
     */
    public void showHelp(Context context,AIHelpUserInfo userInfo) {
        Resources resources = context.getResources();
        int entranceResourceId = resources.getIdentifier("ysmix_aihelp_entrance_id", "string", context.getPackageName());
        if (entranceResourceId == 0) {
            Log.e(tag, "please check aihelp entrance id");
            return;
        }
        updateUserInfo(userInfo);
        String entranceId = resources.getString(entranceResourceId);
        logDebug("entrance id: " + entranceId);
        ApiConfig apiConfig = new ApiConfig.Builder()
                .setEntranceId(entranceId)
                .build();
        AIHelpSupport.show(apiConfig);
    }

    private void updateUserInfo(AIHelpUserInfo userInfo) {
        // A null profile clears any user info previously sent to AIHelp.
        if (userInfo == null) {
            AIHelpSupport.updateUserInfo(null);
            return;
        }
        StringBuilder tagBuilder = new StringBuilder();
        String userTags;
        // Tags are joined with commas, so [vip, cn] becomes "vip,cn": the loop appends a comma
        // after each tag and the substring drops the last one. A null or empty tag list yields an
        // empty string.
        if (userInfo.getTags() != null && userInfo.getTags().size() > 0) {
            // 多个标签用英文逗号拼接
            for (String tag : userInfo.getTags()) {
                tagBuilder.append(tag);
                tagBuilder.append(",");
            }
            userTags = tagBuilder.substring(0, tagBuilder.length() - 1);


        } else {
            userTags = "";
        }
        UserConfig userConfig = new UserConfig.Builder()
                .setUserId(userInfo.getUserId())
                .setUserName(userInfo.getUserName())
                .setUserTags(userTags)
                .setCustomData(userInfo.getCustomData())
                .build();
        AIHelpSupport.updateUserInfo(userConfig);
    }


    private void logDebug(String msg) {
        Log.d(tag, msg);
    }
}
