// Stand-in for the maker's UI-spec list library (can't be had here): one row of a list.
package com.tuya.smart.uispec.list.bean;

public interface IUIItemBean {
}
