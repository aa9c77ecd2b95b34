// Stand-in for the maker's UI-spec list library (can't be had here).
package com.tuya.smart.uispec.list.plug.text;

import com.tuya.smart.uispec.list.bean.IUIItemBean;

public interface OnTextItemClickListener {
    void onItemClick(IUIItemBean bean);
}
