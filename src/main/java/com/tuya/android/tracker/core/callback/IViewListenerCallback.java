package com.tuya.android.tracker.core.callback;

/**
 * A listener on tracked views, kept in {@link unnamed.ViewListenerRegistry}.
 */
public interface IViewListenerCallback {
}
