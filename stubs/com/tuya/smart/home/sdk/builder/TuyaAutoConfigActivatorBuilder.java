// Stand-in for the maker's home SDK (can't be had here): the home's devices that pair the devices around them.
package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

import java.util.List;

public class TuyaAutoConfigActivatorBuilder {
    public List<String> devIds;
    public String token;
    public ITuyaSmartActivatorListener listener;

    public TuyaAutoConfigActivatorBuilder setContext(Context context) {
        return this;
    }

    public TuyaAutoConfigActivatorBuilder setDevIds(List<String> devIds) {
        this.devIds = devIds;
        return this;
    }

    public TuyaAutoConfigActivatorBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public TuyaAutoConfigActivatorBuilder setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
        return this;
    }
}
