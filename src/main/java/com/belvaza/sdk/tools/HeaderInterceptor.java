/*
 * Adds device info, its signature, the stored token and the language as headers to each OkHttp
 * request, then passes it on. For the notice endpoint, macAddr is cut from the device info first.
 */
package com.belvaza.sdk.tools;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        String path = originalRequest.url().encodedPath();

        String clientInfo = Functions.getClientInfo();
        if (path.contains("pass/game/notice/getCurrent")) {
            //公告接口去掉clientInfo中的macAddr值
            Pattern p = Pattern.compile(";macAddr.*?(?=;uniqueId)");
            Matcher m = p.matcher(clientInfo);
            if (m.find()) {
                clientInfo = clientInfo.replace(m.group(), "");
            }
        }
        builder.addHeader("clientInfo", clientInfo);//添加基本设备信息
        builder.addHeader("token", TokenStore.getToken());//添加token
        builder.addHeader("ys-language", Functions.getLanguage());
        // Signed after the strip, so the signature covers the exact clientInfo value that is sent.
        builder.addHeader("clientInfoSign", Functions.getHeadInfoSign(clientInfo));

        if (originalRequest.body() instanceof FormBody) {
            FormBody formBody = (FormBody) originalRequest.body();
            for (int i = 0; i < formBody.size(); i++) {
                if (formBody.encodedName(i).equals("token")) {
                    // addHeader appends rather than replaces, so the request then carries two
                    // token headers: the stored one and this form value.
                    builder.addHeader("token", formBody.encodedValue(i));
                    LogUtil.info("body增加头部token");
                    break;
                }
            }
        }
        return chain.proceed(builder.build());
    }
}
