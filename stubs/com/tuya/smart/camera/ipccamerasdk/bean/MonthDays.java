// Stand-in for the maker's IPC camera SDK (can't be had here): the days of a month that have SD-card records.
package com.tuya.smart.camera.ipccamerasdk.bean;

import java.util.List;

public class MonthDays {
    private List<String> DataDays;

    public List<String> getDataDays() {
        return DataDays;
    }

    public void setDataDays(List<String> dataDays) {
        DataDays = dataDays;
    }
}
