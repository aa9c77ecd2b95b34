// Stand-in for the maker's app-framework login country service interface (can't be had here).
package com.tuya.smart.api.loginapi;

import com.tuya.smart.android.base.bean.CountryBean;

import java.util.List;

import unnamed.BaseSceneService;

public abstract class LoginCountryService extends BaseSceneService {
    /** The countries the user can sign in from. */
    public abstract List<CountryBean> getCountries();
}
