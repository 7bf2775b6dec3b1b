/*
 * Fetches the face-pay authinfo credential. execute turns the AuthInfoParam into a sorted field
 * map and adds an MD5 sign. It posts the fields as XML, parses the reply with FacePayXmlParser,
 * and stores the credential and its validity in WxFacePayWrapper. request runs all of this on a
 * new thread because OkHttp's execute blocks. Every outcome reaches the callback through
 * ResultNotifier.
 */
package com.dravivia.pos.main.sdk.wxfacepay;

import com.orhanobut.logger.Logger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 向微信支付获取刷脸调用凭证（authinfo）：参数按 MD5 签名后以 XML 提交，返回的凭证保存到 WxFacePayWrapper
 */
public class AuthInfoRequest {
    private static final String TAG = "AuthInfoRequest";

    private static final String AUTH_INFO_URL = "https://payapp.weixin.qq.com/face/get_wxpayface_authinfo";

    /**
     * Returns at once, and the callback fires later. Each call starts its own thread, so parallel
     * calls each store their own result into WxFacePayWrapper.
     */
    public void request(final AuthInfoParam param, final String apiKey, final IRequestCallback callback) {
        new Thread(() -> execute(param, apiKey, callback)).start();
    }

    private void execute(AuthInfoParam param, String apiKey, IRequestCallback callback) {
        try {
            TreeMap<String, String> fields = param.toFields();
            // The sign is computed before it is added, so "sign" is never part of the string being
            // signed.
            fields.put("sign", sign(fields, apiKey));
            Request request = new Request.Builder()
                    .url(AUTH_INFO_URL)
                    .post(RequestBody.create(MediaType.parse("text/xml; charset=UTF-8"), toXml(fields)))
                    .build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // A non-2xx status or missing body is reported with the HTTP status as the error
                // code, e.g. "500".
                if (!response.isSuccessful() || response.body() == null) {
                    ResultNotifier.notifyError(callback, String.valueOf(response.code()), "获取调用凭证失败");
                    return;
                }
                FacePayResponse result = FacePayXmlParser.parseResponse(response.body().byteStream());
                // A reply with a success code but no authinfo is also an error; it is reported
                // with that reply's code and message.
                if (!WxFacePayWrapper.SUCCESS_VALUE.equals(result.getReturnCode()) || result.getAuthInfo() == null) {
                    ResultNotifier.notifyError(callback, result.getReturnCode(), result.getReturnMsg());
                    return;
                }
                // The credential and validity are stored before success is reported, so the
                // callback can already read them.
                WxFacePayWrapper.getInstance().setAuthInfo(result.getAuthInfo());
                WxFacePayWrapper.getInstance().setAuthValiditySeconds(result.getExpiresIn());
                ResultNotifier.notifySuccess(callback);
            }
        } catch (Exception e) {
            Logger.t(TAG).d("获取调用凭证失败 ### " + e.getMessage());
            ResultNotifier.notifyError(callback, "-1", e.getMessage());
        }
    }

    /**
     * key1=value1&key2=value2...&key=apiKey 的 MD5（大写）
     */
    private static String sign(TreeMap<String, String> fields, String apiKey) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        builder.append("key=").append(apiKey);
        byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest)).toUpperCase();
    }

    /**
     * Every value is wrapped in CDATA, so characters such as < or & need no escaping. Elements
     * follow the map's key order.
     */
    private static String toXml(Map<String, String> fields) {
        StringBuilder builder = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            builder.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                    .append("]]></").append(entry.getKey()).append('>');
        }
        return builder.append("</xml>").toString();
    }
}
