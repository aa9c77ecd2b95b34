// Stand-in for the maker's UI-spec library (can't be had here): a pull-to-refresh container over androidx's
// SwipeRefreshLayout (load-more is asked for through the listener when the target is scrolled to its end).
package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tuya.smart.uispecs.component.swipetoloadlayout.OnLoadMoreListener;

public class SwipeToLoadLayout extends SwipeRefreshLayout {
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(View target) {
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && !loadingMore && loadMoreListener != null) {
                        loadingMore = true;
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    public void setOnRefreshListener(final com.tuya.smart.uispecs.component.swipetoloadlayout.OnRefreshListener listener) {
        super.setOnRefreshListener(() -> listener.onRefresh());
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setRefreshCompleteDelayDuration(int millis) {
    }

    public void setLoadMoreCompleteDelayDuration(int millis) {
    }
}
