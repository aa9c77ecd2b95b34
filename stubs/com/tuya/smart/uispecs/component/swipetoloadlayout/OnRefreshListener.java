// Stand-in for the maker's UI-spec library (can't be had here): the user pulled to refresh.
package com.tuya.smart.uispecs.component.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
