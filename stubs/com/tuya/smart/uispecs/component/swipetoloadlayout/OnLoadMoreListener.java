// Stand-in for the maker's UI-spec library (can't be had here): the user scrolled to the end.
package com.tuya.smart.uispecs.component.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
