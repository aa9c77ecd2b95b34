/*
 * Resolves a country name and numeric code for the device, trying the SIM's ISO code first and the
 * default time zone second. It looks names and codes up in four maps that share keys and are
 * filled from the bean list that AndroidSupportUtils.getCountries returns. getCountryName and
 * getCountryCode reload those maps on every call, so getCountryData needs no setup beforehand.
 */
package unnamed

import android.content.Context
import android.telephony.TelephonyManager
import com.tuya.smart.android.base.bean.CountryBean
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.common.utils.TyCommonUtil
import com.tuya.smart.homearmed.protection.bean.CountryData
import java.util.TimeZone

object CountryDataManager {
    /**
     * All four maps use the same key for a country, either its abbreviation or abbreviation plus
     * code after a clash, so a key found in one map finds the same country in the others.
     */
    private val mIdWithEngHashMap: HashMap<String, String> =
        HashMap<String, String>()
    private val mIdWithNumHashMap: HashMap<String, String> =
        HashMap<String, String>()
    private val mIdWithChineseHashMap: HashMap<String, String> =
        HashMap<String, String>()
    private val mIdWithSpellHashMap: HashMap<String, String> =
        HashMap<String, String>()
    private var hasLocalDataFlag: Boolean = false


    /**
     * Later beans overwrite earlier ones under the same key, so loading the same list again leaves
     * the map sizes unchanged.
     */
    fun putCountryDataToMap(countryDatas: ArrayList<CountryBean>) {
        hasLocalDataFlag = true
        val size = countryDatas.size
        L.d("CountryDatahuohuo", "putCountryDataToMap size" + size)
        for (i in 0 until size) {
            val countryBean = countryDatas[i]
            var key = countryBean.abbr
            // A repeated abbreviation is moved to abbr + code only when the stored code does not
            // contain the new one: stored "44" with new "12" gives key abbr + "12". Because this
            // is a substring test, stored "44" with new "4" overwrites the first key instead.
            if (mIdWithNumHashMap.containsKey(key)) {
                if (!mIdWithNumHashMap[key]!!.contains(countryBean.code)) {
                    L.d("CountryDatahuohuo", "key " + key + "    code:" + countryBean.code)
                    key = countryBean.abbr + countryBean.code
                }
            }
            mIdWithChineseHashMap[key] = countryBean.chinese
            mIdWithEngHashMap[key] = countryBean.english
            mIdWithNumHashMap[key] = countryBean.code
            mIdWithSpellHashMap[key] = countryBean.spell
        }
        L.d("CountryDatahuohuo", "mIdWithEngHashMap size" + mIdWithEngHashMap.size)
    }

    /**
     * Reloads the maps, then returns "" for an empty key and null for an unknown one.
     */
    fun getCountryCode(key: String): String? {
        putCountryDataToMap(
            AndroidSupportUtils.getCountries(
                AppServices.getApplication()
            )
        )
        return if (key.isEmpty()) "" else mIdWithNumHashMap[key]
    }

    fun getCountryName(key: String): String? {
        hasLocalDataFlag = true
        val countryBeans = AndroidSupportUtils.getCountries(AppServices.getApplication())
        putCountryDataToMap(countryBeans)
        if (key.isEmpty())
            return ""
        // The app's Chinese-language check chooses which name map is read, and either map returns
        // null for an unknown key.
        return if (TyCommonUtil.isZh(AppServices.getApplication()))
            mIdWithChineseHashMap[key]
        else
            mIdWithEngHashMap[key]
    }

    /**
     * 通过sim卡取iso2的国家编码
     */
    fun getSimCountryIso2(context: Context): String {
        try {
            val tm = context
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Uppercased so the result matches keys such as the "CN" or "JP" that
            // getCountryByTimeZone returns.
            return tm.simCountryIso.uppercase()
        } catch (e: Exception) {
            // Any failure, including a null service that breaks the cast, yields "", which
            // getCountryData treats as no SIM result.
            return ""
        }
    }

    /**
     * Gives a coarse guess from the default zone id only: "Europe/Paris" gives "DE", and
     * "America/Chicago" or any other unmatched zone gives "US".
     */
    fun getCountryByTimeZone(context: Context): String {
        val timeZone = TimeZone.getDefault()
        val timeZoneId = timeZone.id
        if (timeZoneId == "Asia/Shanghai") {
            return "CN"
        } else if (timeZoneId == "Asia/Tokyo") {
            return "JP"
        } else if (timeZoneId.startsWith("Europe")) {
            return "DE"
        } else {
            return "US"
        }
    }


    /**
     * Falls back to the time-zone guess when the SIM gives no code or either lookup comes back
     * empty. It reports the error if the guess also misses, then fills in defaults, so the
     * returned name and code are never empty.
     */
    fun getCountryData(context: Context): CountryData {
        var iso2 = getSimCountryIso2(AppServices.getApplication())
        var countryName: String? = null
        var countryCode: String? = null
        if (iso2.isNotEmpty()) {
            countryName = getCountryName(iso2)
            countryCode = getCountryCode(iso2)
            L.i("CountryDatahuohuo", "data 1：" + iso2 + countryName + "  " + countryCode)
        }
        // The check covers both values, so a SIM hit that has a name but no code still switches
        // both values to the time-zone country.
        if (countryName.isNullOrEmpty() || countryCode.isNullOrEmpty()) {
            iso2 = getCountryByTimeZone(AppServices.getApplication())
            countryName = getCountryName(iso2)
            countryCode = getCountryCode(iso2)
            L.i("CountryDatahuohuo", "data  3：" + iso2 + countryName + "  " + countryCode)
        }

        val msg = "data 4：" + iso2 + countryName + "  " + countryCode
        L.i("CountryDatahuohuo", msg)

        if (countryCode.isNullOrEmpty() || countryName.isNullOrEmpty()) {
            ErrorReporter.report(context, Throwable(msg))
        }

        if (countryCode.isNullOrEmpty()) {
            countryCode = "1"
        }

        // The default name follows the same language check that getCountryName uses.
        if (countryName.isNullOrEmpty()) {
            countryName =
                if (TyCommonUtil.isZh(AppServices.getApplication())) "美国" else "USA"
        }
        // The last two CountryData fields are always empty strings here.
        return CountryData(countryName, countryCode, "", "")
    }
}
