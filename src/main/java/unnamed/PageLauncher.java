/*
 * Builds Intents for template pages and hands them to ActivityNavigator. Each Intent stores the
 * title, template id, JSON, data, the scroll and login flags, and a style under fixed extra keys.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * intent helper
 */
public class PageLauncher {

    public static void launchPage(Class clazz, Activity activity, String title, String templateId, String templateJson, Object templateData, boolean isScroll, boolean needLogin,String style, int requestCode) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("_title_", title);
        intent.putExtra("_template_id_", templateId);
        intent.putExtra("_template_json_", templateJson);
        // templateData must be Serializable or null; any other object makes this cast throw
        // ClassCastException.
        intent.putExtra("_template_data_", (Serializable) templateData);
        intent.putExtra("_scroll_", isScroll);
        intent.putExtra("_needlogin_", needLogin);
        intent.putExtra("style",style);
        ActivityNavigator.navigate(activity, intent, requestCode, false);
    }

    public static void launchPageWithSize(Class clazz, Activity activity, String title, String templateId, String templateJson, Object templateData, boolean isScroll, boolean needLogin, int width, int height, String style) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("_title_", title);
        intent.putExtra("_template_id_", templateId);
        intent.putExtra("_template_json_", templateJson);
        intent.putExtra("_template_data_", (Serializable) templateData);
        intent.putExtra("_scroll_", isScroll);
        intent.putExtra("_needlogin_", needLogin);
        intent.putExtra("style",style);
        // Uses the same extras as launchPage; only the navigation call differs, passing width and
        // height instead of a request code.
        ActivityNavigator.navigateWithSize(activity, intent, width, height, false);
    }

    public static void launchPageSimple(Class clazz, Activity activity, String templateId, Object templateData, String style) {
        // Defaults to an empty title and JSON, no scrolling, login required and request code 0.
        launchPage(clazz, activity, "", templateId, "", templateData, false, true, style, 0);
    }

}
