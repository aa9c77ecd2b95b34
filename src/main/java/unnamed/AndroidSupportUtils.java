package unnamed;

import android.content.Context;

import com.tuya.smart.android.base.bean.CountryBean;

import java.util.ArrayList;
import java.util.List;

public class AndroidSupportUtils {
    /** The countries the app knows (R.array.countries: "phone code,English name,Chinese name"). */
    public static List<CountryBean> getCountryBeans(Context context) {
        List<CountryBean> countries = new ArrayList<>();
        for (String country : context.getResources().getStringArray(com.tuya.smart.R.array.countries)) {
            String[] fields = country.split(",");
            countries.add(new CountryBean(fields[0], fields[1], fields[2]));
        }
        return countries;
    }
}
