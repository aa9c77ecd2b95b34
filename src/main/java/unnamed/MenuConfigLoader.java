package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

/**
 * Reads a menu's rows from a configuration file in the app's assets (one array per menu).
 */
public class MenuConfigLoader {
    /** The rows of the menu, or null when the file or the menu is not there. */
    public static List<MenuConfigItem> loadMenuConfig(String fileName, String menu) {
        try (InputStream in = AppServices.getApplication().getAssets().open(fileName);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray rows = JSON.parseObject(scanner.next()).getJSONArray(menu);
            return rows == null ? null : rows.toJavaList(MenuConfigItem.class);
        } catch (Exception e) {
            AppLogger.e("MenuConfigLoader", "no menu " + menu + " in " + fileName + ": " + e);
            return null;
        }
    }
}
