/*
 * Mutable holder for one language as listed for debugging. LanguageDebugActivity uses the type as
 * a row's title and tags the row with the code and the region.
 */
package com.tuya.smart.multilingual.bean;

/**
 * A language the app offers: its name, code and region.
 */
public class LanguageBean {
    private String languageType;
    private String languageCode;
    /**
     * Appended to the code after an underscore to form the locale tag.
     */
    private String languageRegion;

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageRegion() {
        return languageRegion;
    }

    public void setLanguageRegion(String languageRegion) {
        this.languageRegion = languageRegion;
    }
}
