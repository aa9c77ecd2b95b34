package com.tuya.smart.message.base.lifecycle.repository;

import android.content.Context;

import com.tuya.smart.message.base.bean.MessageContainerBean;

import java.util.List;

import unnamed.LiveValue;

/** The message centre's categories: as last known, or fetched from the cloud. */
public interface MessageContainerRepository {
    void fetchContainers(Context context, LiveValue<List<MessageContainerBean>> containers);

    List<MessageContainerBean> getContainers(Context context);

    void onDestroy();
}
