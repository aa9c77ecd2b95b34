// Stand-in for the maker's UI-spec list library (can't be had here): a row that can be clicked.
package com.tuya.smart.uispec.list.plug.text.clickable;

import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;

public interface IClickAble {
    IOperator<?> generateOperator();

    void setOnTextItemClickListener(OnTextItemClickListener listener);
}
