/*
 * Posts behaviour-tracking forms to the backend. getInstance lazily creates one shared instance.
 * behaviorTrackAsync builds the form and, on a new thread, calls post, which joins api_base_url
 * with the path and writes the body before the response is read. The callback, if given, runs on
 * that thread.
 */
package com.welnoto.ischool.api;

import com.solsano.parent.R;
import com.welnoto.ischool.util.ResourceHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 作用：后台接口，地址取自资源 api_base_url
 */
public class AppService {

    /**
     * Appended to api_base_url with no separator, so the base must end in a slash.
     */
    private static final String BEHAVIOR_TRACK_PATH = "behavior/track";

    private static AppService instance;

    /**
     * 请求结果，在后台线程上回调
     */
    public interface Callback {
        void onResult(boolean success, String message);
    }

    /**
     * synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized AppService getInstance() {
        if (instance == null) {
            instance = new AppService();
        }
        return instance;
    }

    /**
     * 在后台线程上传行为追踪数据，callback可以为null
     */
    public void behaviorTrackAsync(final String behaviour, final long duration, final String extra,
                                   final Callback callback) {
        new Thread(() -> {
            boolean success = false;
            String message;
            try {
                // behaviour and extra must be non-null, because encode would throw outside the
                // IOException catch and the callback would never run. Example: share:42, duration
                // 0 and an empty extra give behaviour=share%3A42&duration=0&extra=.
                String form = "behaviour=" + URLEncoder.encode(behaviour, "UTF-8")
                        + "&duration=" + duration
                        + "&extra=" + URLEncoder.encode(extra, "UTF-8");
                HttpURLConnection connection = post(BEHAVIOR_TRACK_PATH, form);
                // Only 200 counts as success; an IOException here leaves success false.
                success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                message = connection.getResponseMessage();
                connection.disconnect();
            } catch (IOException e) {
                message = e.toString();
            }
            if (callback != null) {
                callback.onResult(success, message);
            }
        }).start();
    }

    private HttpURLConnection post(String path, String form) throws IOException {
        URL url = new URL(ResourceHelper.getString(R.string.api_base_url) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return connection;
    }
}
