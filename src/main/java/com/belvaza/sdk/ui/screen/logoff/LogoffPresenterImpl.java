/*
 * Fetches the logoff web page address from the base-data list endpoint and passes it to the view.
 * requestLogoffUrl shows progress and issues a GET with type=webUrl. The callback then either
 * opens the URL or reports an error text through showLogoffUrlError.
 */
package com.belvaza.sdk.ui.screen.logoff;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.HttpClient;
import com.belvaza.sdk.tools.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoffPresenterImpl extends BasePresenter<LogoffContract.LogoffView> implements LogoffContract.LogoffPresenter {

    @Override
    public void requestLogoffUrl() {

        getViewProxy().showProgress();

        Map<String, Object> params = new HashMap<>();
        params.put("type", "webUrl");

        HttpClient.getWithParams(ApiPaths.BASEDATA_LIST_PATH, params, new HttpClient.HttpCallback() {


            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }


            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.debugTagged("注销url", "responseBody:" + responseBody);
                // A malformed body or a missing errorCode throws JSONException out of onSuccess,
                // as its signature declares.
                JSONObject jsonObject = new JSONObject(responseBody);
                int errorCode = jsonObject.getInt("errorCode");
                if (errorCode == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Expected shape on success:
                    // {"errorCode":0,"data":{"logoffUrl":{"value":"<url>"}}}. A missing logoffUrl
                    // or value gives the fixed error text instead.
                    if (data.has("logoffUrl")&&data.getJSONObject("logoffUrl").has("value")) {
                        String url = data.getJSONObject("logoffUrl").getString("value");
                        getViewProxy().openLogoffUrl(url);
                    } else {
                        getViewProxy().showLogoffUrlError("data is error");
                    }
                } else {
                    String errorMsg = jsonObject.getString("errorMsg");
                    // A non-zero code is turned into a string and combined with errorMsg to build
                    // the message shown.
                    getViewProxy().showLogoffUrlError(Functions.getServerResponseMsg(errorCode + "", errorMsg));
                }

            }


            @Override
            public void onFailure(String msg, IOException e) {
                LogUtil.debugTagged("注销url", "requestFailure:" + msg);

                getViewProxy().showLogoffUrlError(msg);
            }

            @Override
            public void onError(String code, String message) {
                LogUtil.debugTagged("注销url", "requestNoConnect:" + code);

                // The view receives the error code, not the message text.
                getViewProxy().showLogoffUrlError(code);
            }

        });
    }
}
