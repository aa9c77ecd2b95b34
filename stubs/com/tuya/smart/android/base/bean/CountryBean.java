// Stand-in for the maker's SDK bean (can't be had here): a country and its phone code.
package com.tuya.smart.android.base.bean;

public class CountryBean {
    private String code;
    private String english;
    private String chinese;

    public CountryBean(String code, String english, String chinese) {
        this.code = code;
        this.english = english;
        this.chinese = chinese;
    }

    public String getCode() {
        return code;
    }

    public String getEnglish() {
        return english;
    }

    public String getChinese() {
        return chinese;
    }
}
