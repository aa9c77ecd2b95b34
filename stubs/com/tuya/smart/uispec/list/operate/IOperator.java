// Stand-in for the maker's UI-spec list library (can't be had here): what a row does when the user acts on it.
package com.tuya.smart.uispec.list.operate;

import android.view.View;

public interface IOperator<T> {
    void operate(View itemView, T bean);
}
