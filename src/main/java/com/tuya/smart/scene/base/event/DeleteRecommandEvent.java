package com.tuya.smart.scene.base.event;

import unnamed.RecommendDismissEvent;

/**
 * EventBus subscriber of {@link RecommendDismissEvent}.
 */
public interface DeleteRecommandEvent {
    void onEvent(RecommendDismissEvent event);
}
