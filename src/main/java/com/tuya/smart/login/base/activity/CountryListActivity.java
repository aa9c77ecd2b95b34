/*
 * Lists the countries from CountryUtils as single-choice rows, checks each row whose code matches
 * the caller's "countryCode" extra, and on a tap returns the chosen country as the activity result
 * and closes. The names list and the country list are built in the same order, so a row position
 * indexes both.
 */
package com.tuya.smart.login.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tuya.smart.login.R;
import com.tuya.smart.login.base.bean.CountryData;
import com.tuya.smart.login.base.utils.CountryUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseAppActivity;

/**
 * Pick a country; the current one ("countryCode") is checked. Answers COUNTRY_NAME, PHONE_CODE and flag_url.
 */
public class CountryListActivity extends BaseAppActivity {

    /**
     * Returns false, so this screen reports that it needs no logged-in user.
     */
    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_country_list);
        final List<CountryData> countries = CountryUtils.getCountries(this);
        List<String> names = new ArrayList<>();
        for (CountryData country : countries) {
            names.add(getString(R.string.login_country_format, country.getCountryName(), country.getCountryCode()));
        }
        ListView list = findViewById(R.id.login_country_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < countries.size(); i++) {
            // Without a "countryCode" extra the comparison is against null, which never matches,
            // so no row is checked.
            list.setItemChecked(i, countries.get(i).getCountryCode().equals(getIntent().getStringExtra("countryCode")));
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            CountryData country = countries.get(position);
            // PHONE_CODE carries the country code, and flag_url carries the ISO code that
            // CountryUtils stores as the flag.
            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("COUNTRY_NAME", country.getCountryName())
                    .putExtra("PHONE_CODE", country.getCountryCode())
                    .putExtra("flag_url", country.getCountryFlagUrl()));
            finish();
        });
    }
}
