// Stands in for okhttputils' RequestCall: runs the request on OkHttp's threads and hands the outcome to the
// Callback on the Android main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private long connTimeOut;
    private long readTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /**
     * The id given to the callback is always 0 here, where okhttputils passes the id set on the
     * request builder.
     */
    public <T> void execute(final Callback<T> callback) {
        OkHttpClient.Builder client = OkHttpUtils.getOkHttpClient().newBuilder();
        if (connTimeOut > 0) {
            client.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        }
        if (readTimeOut > 0) {
            client.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.build().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!callback.validateReponse(response, 0)) {
                        onFailure(call, new IOException("request failed, response code " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    mainHandler.post(() -> callback.onResponse(result, 0));
                } catch (final Exception e) {
                    mainHandler.post(() -> callback.onError(call, e, 0));
                } finally {
                    response.close();
                }
            }
        });
    }
}
