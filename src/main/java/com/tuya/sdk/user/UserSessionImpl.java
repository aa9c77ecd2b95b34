/*
 * Keeps the current user in memory, loading it lazily from the injected storage on first read and
 * writing through to storage on save and remove; token and login checks share that lazy load.
 */
package com.tuya.sdk.user;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.user.api.IUserStorage;
import com.tuya.smart.android.user.bean.User;

public class UserSessionImpl extends BaseModel implements UserSession {

    public IUserStorage storage;

    public User user;

    public UserSessionImpl(Context context, IUserStorage storage) {
        super(context);
        this.storage = storage;
    }

    @Override
    public String getToken() {
        if (user == null) {
            getUser();
        }
        // Yields an empty string, not null, when storage has no user.
        return user == null ? "" : user.getSid();
    }

    @Override
    public User getUser() {
        if (user == null) {
            user = storage.load();
        }
        return user;
    }

    @Override
    public boolean isLogin() {
        getUser();
        // A user missing either uid or sid counts as logged out.
        return user != null && !TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(user.getSid());
    }

    @Override
    public boolean removeUser() {
        // The cache is cleared even if the storage removal reports failure.
        user = null;
        return storage.remove();
    }

    @Override
    public boolean saveUser(User info) {
        // Caches and stores a clone, not the caller's object.
        user = (User)info.clone();
        return storage.store(user);
    }

    @Override
    public void setStorage(IUserStorage storage) {
        // Keeps the cached user; the new storage is read only once the cache is null.
        this.storage = storage;
    }

    @Override
    public void onDestroy() {

    }

}
