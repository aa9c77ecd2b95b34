// Stand-in for the maker's MVP library (can't be had here).
package com.tuya.smart.android.mvp.model;

public interface IModel {
    void onDestroy();
}
