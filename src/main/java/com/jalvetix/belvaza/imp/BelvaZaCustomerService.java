package com.jalvetix.belvaza.imp;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixICustomerService;
import com.ys.sdk.bean.YSMixUserGameData;

public class BelvaZaCustomerService implements YSMixICustomerService {

    public BelvaZaCustomerService(Activity activity) {

    }

    @Override
    public void startService(YSMixUserGameData userGameData) {
        // userGameData is not passed on. The SDK uses the activity stored by BelvaZaSDK.initSDK.
        BelvaZaSDK.getInstance().startService();
    }

    @Override
    public void close() {

    }


}
