package com.tuya.smart.rnplugin.tyrcttopbar;

import androidx.appcompat.widget.Toolbar;

/**
 * The props React Native sets on the panel's top bar.
 */
public interface ITYRCTTopBarSpec<T extends Toolbar> {
    void setShowBackIcon(T view, boolean showIcon);

    void setShowRightMenu(T view, boolean show);

    void setTitle(T view, String title);
}
