// Stand-in for the maker's MVP library (can't be had here): a model posts its results to the presenter's handler.
package com.tuya.smart.android.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;

public abstract class BaseModel implements IModel {
    protected Context mContext;
    protected Handler mHandler;

    public BaseModel(Context context) {
        this(context, new SafeHandler());
    }

    public BaseModel(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    protected void resultSuccess(int what, Object obj) {
        mHandler.sendMessage(Message.obtain(mHandler, what, new Result(obj)));
    }

    protected void resultError(int what, String errorCode, String error) {
        mHandler.sendMessage(Message.obtain(mHandler, what, new Result(errorCode, error)));
    }
}
