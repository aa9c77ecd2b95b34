// Stand-in for the maker's app framework logger interface (can't be had here).
package com.tuya.smart.api.logger;

public interface ILogger {
    void e(String tag, String msg);
}
