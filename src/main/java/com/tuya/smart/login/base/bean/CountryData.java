package com.tuya.smart.login.base.bean;

/**
 * A country the user can pick: its name, phone code and flag (ISO code).
 */
public class CountryData {
    private final String countryName;
    private final String countryCode;
    private final String countryFlagUrl;

    public CountryData(String countryName, String countryCode, String countryFlagUrl) {
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.countryFlagUrl = countryFlagUrl;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryFlagUrl() {
        return countryFlagUrl;
    }
}
