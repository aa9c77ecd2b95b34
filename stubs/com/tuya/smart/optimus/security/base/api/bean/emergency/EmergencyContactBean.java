// Stand-in for the maker's security SDK bean (can't be had here): an emergency contact of a home.
package com.tuya.smart.optimus.security.base.api.bean.emergency;

public class EmergencyContactBean {
    private String firstName;
    private String lastName;
    private String phone;
    private String areaCode;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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
