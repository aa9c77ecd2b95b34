// Stand-in for the maker's network library (can't be had here): hands each call to the cloud stand-in
// (cloud.Cloud) and delivers its answer, parsed into the asked-for type, on the main thread.
package com.tuya.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;

import cloud.Cloud;

public class Business {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName);
    }

    public <T> void asyncRequest(TuyaApiParams params, final Class<T> clazz, ResultListener<T> listener) {
        request(params, listener, result -> parse(result, clazz));
    }

    public <T> void asyncArrayList(TuyaApiParams params, final Class<T> clazz, ResultListener<ArrayList<T>> listener) {
        request(params, listener, result -> result == null ? new ArrayList<T>() : new ArrayList<>(JSON.parseArray(result, clazz)));
    }

    public void asyncRequestBoolean(TuyaApiParams params, ResultListener<Boolean> listener) {
        asyncRequest(params, Boolean.class, listener);
    }

    public void cancelAll() {
        cancelled = true;
    }

    public void onDestroy() {
        cancelAll();
    }

    interface Parser<T> {
        T parse(String result);
    }

    private <T> void request(TuyaApiParams params, final ResultListener<T> listener, final Parser<T> parser) {
        cancelled = false;
        // The cloud call runs on the caller's thread in this stub, unlike the network library,
        // which sends requests off the caller's thread; only the answer is posted to the main
        // thread, and each new request undoes an earlier cancelAll.
        final BusinessResponse response = Cloud.call(params);
        MAIN.post(() -> {
            if (cancelled || listener == null) {
                return;
            }
            if (response.isSuccess()) {
                listener.onSuccess(response, parser.parse(response.getResult()), response.getApiName());
            } else {
                listener.onFailure(response, null, response.getApiName());
            }
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T parse(String result, Class<T> clazz) {
        if (result == null) {
            return null;
        }
        if (clazz == String.class) {
            Object value = JSON.parse(result);
            return (T) (value instanceof String ? value : result);
        }
        return JSON.parseObject(result, clazz);
    }
}
