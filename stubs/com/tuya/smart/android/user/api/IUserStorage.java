// Stand-in for the maker's user SDK (can't be had here): where the logged-in user is kept.
package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

public interface IUserStorage {
    User load();

    boolean store(User user);

    boolean remove();
}
