// Stand-in for the maker's security SDK bean (can't be had here): a contact to call when the home's alarm goes off.
package com.tuya.smart.optimus.security.base.api.bean.alarm;

public class AlarmContactBean {
    private String name;
    private String phone;
    private String areaCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
