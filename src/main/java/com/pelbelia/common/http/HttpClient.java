/*
 * Builds a GET to host + /api/ with the service, the logged-in uid and the given pairs as query
 * parameters. It runs the call on OkHttp's threads and parses the reply there; only the callback
 * step is posted to the main looper. Every request ends in exactly one onFinish. onSuccess runs
 * only for a parsed reply to a call that was not cancelled. Each call carries a tag so that cancel
 * can stop all calls of one kind.
 */
package com.pelbelia.common.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends API requests to the server in CommonAppConfig with the logged-in uid, and parses the
 * reply {"code":0,"msg":"","info":[...]} for the callback.
 */
public class HttpClient {

    /**
     * One shared client, so its dispatcher sees every call and cancel can find them all.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * @param params name and value pairs sent beside the service and the uid
     */
    public static void get(String service, String tag, final HttpCallback callback, Object... params) {
        // The host is read when each request is built, so changing it affects only later requests.
        HttpUrl.Builder url = HttpUrl.get(CommonAppConfig.getInstance().getHost() + "/api/").newBuilder()
                .addQueryParameter("service", service)
                .addQueryParameter("uid", CommonAppConfig.getInstance().getUid());
        // Pairs are read two at a time, so an odd count throws; ("type", "0", "p", 1) gives
        // type=0&p=1.
        for (int i = 0; i < params.length; i += 2) {
            url.addQueryParameter((String) params[i], String.valueOf(params[i + 1]));
        }
        CLIENT.newCall(new Request.Builder().url(url.build()).tag(tag).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(callback::onFinish);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                JSONObject reply = null;
                // Closing the response frees the connection; a missing body or text that is not
                // JSON leaves reply null.
                try (Response r = response) {
                    reply = JSON.parseObject(r.body().string());
                } catch (Exception e) {
                    // An unreadable reply counts as a failed request.
                }
                final JSONObject obj = reply;
                MAIN.post(() -> {
                    try {
                        // Checked on the main thread, so a cancel that lands after the reply
                        // arrived but before this runs still suppresses onSuccess.
                        if (obj != null && !call.isCanceled()) {
                            JSONArray array = obj.getJSONArray("info");
                            // A missing info gives an empty array; info [{"a":1},"x"] gives the
                            // texts {"a":1} and "x", the latter with its quotes.
                            String[] info = new String[array == null ? 0 : array.size()];
                            for (int i = 0; i < info.length; i++) {
                                info[i] = JSON.toJSONString(array.get(i));
                            }
                            // A missing code reads as 0.
                            callback.onSuccess(obj.getIntValue("code"), obj.getString("msg"), info);
                        }
                    } finally {
                        // In finally, so onFinish runs even when the reply was unreadable, the
                        // call was cancelled or onSuccess threw.
                        callback.onFinish();
                    }
                });
            }
        });
    }

    public static void cancel(String tag) {
        // Both queued and running calls are matched, so a request that has not yet started is
        // cancelled as well; calls without a tag never match.
        List<Call> calls = new ArrayList<>(CLIENT.dispatcher().queuedCalls());
        calls.addAll(CLIENT.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
