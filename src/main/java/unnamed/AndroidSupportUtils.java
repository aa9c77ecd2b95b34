package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.bean.CountryBean;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class AndroidSupportUtils {

    /** The countries the app knows, with their phone codes (assets/countries.json). */
    public static ArrayList<CountryBean> getCountries(Context context) {
        try (InputStream in = context.getAssets().open("countries.json")) {
            return new ArrayList<>(JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), CountryBean.class));
        } catch (IOException e) {
            ErrorReporter.report(context, e);
            return new ArrayList<>();
        }
    }
}
