/*
 * Holds the fully qualified class names of screens that WebViewDetector reports as showing web
 * content without scanning their views.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PageWhitelist {

    private static List<String> pages = new ArrayList<>();

    static {
        pages.add("com.tuya.smart.jsbridge.base.webview.WebViewActivity");
        pages.add("com.tuya.smart.jsbridge.base.webview.WebViewFragment");
        pages.add("com.tuya.smart.tuyamall.MallFragment");
    }

    /**
     * Matches the whole name exactly and is case-sensitive, so a subclass or a shortened name is
     * not whitelisted.
     */
    public static boolean isWhitelistedPage(String moduleName) {
        return pages.contains(moduleName);
    }
}
