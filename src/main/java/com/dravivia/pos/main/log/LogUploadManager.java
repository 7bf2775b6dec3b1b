/*
 * Reads up to the last MAX_LINES logcat lines of this process on a new background thread. It wraps
 * them in a GELF 1.1 JSON message, with the device serial as host and the shop and user ids as
 * extra fields, and posts it to the GELF URL. Any failure while reading or sending is caught and
 * only logged, so uploadLogs never reports an error to its caller.
 */
package com.dravivia.pos.main.log;

import android.os.Build;

import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.dravivia.base.UrlConfig;
import com.dravivia.pos.main.session.SessionManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 终端日志上传：取本进程最近的日志，以 GELF 消息发送到日志服务器
 */
public class LogUploadManager {
    private static final String TAG = "LogUploadManager";

    // 一次上传的日志行数
    private static final int MAX_LINES = 500;

    private static final LogUploadManager INSTANCE = new LogUploadManager();

    private LogUploadManager() {
    }

    public static LogUploadManager getInstance() {
        return INSTANCE;
    }

    public void uploadLogs() {
        // Each call starts a new thread, so overlapping calls read and send independently.
        new Thread(this::upload).start();
    }

    private void upload() {
        try {
            String logs = readLogcat();
            SessionManager session = SessionManager.getInstance();
            JsonObject message = new JsonObject();
            message.addProperty("version", "1.1");
            message.addProperty("host", session.getDeviceSn());
            message.addProperty("short_message", "client log " + Build.MODEL);
            message.addProperty("full_message", logs);
            // Keys with a leading underscore are GELF additional fields; the other keys are
            // standard GELF fields.
            message.addProperty("_shop_id", session.getShopId());
            message.addProperty("_user_id", session.getUserId());
            Request request = new Request.Builder()
                    .url(UrlConfig.getGelfUrl())
                    .post(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), message.toString()))
                    .build();
            // try-with-resources closes the response. The status code is only logged, so a non-2xx
            // reply takes the same path as success.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                Logger.t(TAG).d("日志上传结果 ### code = " + response.code());
            }
        } catch (Exception e) {
            Logger.t(TAG).d("日志上传失败 ### " + e.getMessage());
        }
    }

    private String readLogcat() throws Exception {
        // -d dumps the log and exits instead of streaming, -t keeps only the last MAX_LINES lines,
        // and --pid limits output to this process. Because the process exits, the read loop below
        // reaches end of stream.
        Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", String.valueOf(MAX_LINES),
                "--pid=" + android.os.Process.myPid()});
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        }
        return builder.toString();
    }
}
