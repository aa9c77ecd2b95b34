package com.tuya.smart.rnplugin.tyrcttopbar;

/**
 * The props React Native sets on the panel's top bar.
 */
public interface ITYRCTTopBarSpec<T> {
    void setShowBackIcon(T view, boolean showIcon);

    void setShowRightMenu(T view, boolean show);

    void setTitle(T view, String title);
}
