/*
 * Tests the view, dialog and web event trackers. Each test opens the home screen for a signed-in
 * user, fires a click, a dialog button press or a web event in JSON, then waits for the trackers'
 * executors and reads the last record in BaseTracker's cache. Other tests check how the current
 * and referrer pages move between native and web pages, how web pages are detected, and which
 * extras PageLauncher puts on its intent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.tuya.android.tracker.core.TrackInfoBean;
import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.R;
import com.tuya.smart.homepage.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cloud.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * A plain activity whose only content is a WebView, used wherever a page has to hold one.
     */
    public static class WebPageActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new WebView(this));
        }
    }

    private static HomeActivity home() {
        // The user and home exist before the activity starts, so it has a home to load; idling
        // runs that loading.
        TestCloud.signIn("u1");
        TestCloud.home(7, "Sweet Home");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs what the views posted, then waits for the trackers' threads; returns the last record. */
    private static TrackInfoBean lastRecord() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Each empty task is queued behind the work already submitted, and get() blocks until it
        // has run; this waits for earlier tracking work as long as each executor runs its tasks in
        // order.
        ThreadPools.getViewExecutor().submit(() -> { }).get();
        ThreadPools.getEventExecutor().submit(() -> { }).get();
        List<TrackInfoBean> records = BaseTracker.getCachedTrackInfo();
        // The cache must hold at least one record, otherwise get throws on index -1.
        return records.get(records.size() - 1);
    }

    @Test
    public void aClickOnAScreenBecomesARecordWithItsPathTitleAndPage() throws Exception {
        HomeActivity activity = home();
        ViewTrackerAgent.onClick(activity.findViewById(R.id.homepage_tab_scene));

        TrackInfoBean record = lastRecord();
        assertEquals("event.click", record.getEventType());
        // The path gives each view's class and index from the top of the content down to the
        // clicked button, and the title is the button's text.
        assertEquals("LinearLayout[0]/LinearLayout[1]/AppCompatButton[1]", record.getPath());
        assertEquals("Smart", record.getTitle());
        assertTrue(record.getCurrentPage().startsWith(HomeActivity.class.getName()));
    }

    @Test
    public void anImageClickCarriesTheCachedResourceUrlHashedAndKeptUpToDate() throws Exception {
        HomeActivity activity = home();
        ImageView icon = new ImageView(activity);
        ((LinearLayout) activity.findViewById(R.id.homepage_toolbar)).addView(icon);
        // The expected hash of the image's directory; the file name itself is kept as it is.
        String hashedDir = "a52dcf653859741299d7c520a7ce72af";

        ViewTracker.getInstance().cacheResourceUrl("https://images.example.com/a/icon.png", icon);
        // Caching the same address twice must not change the result.
        ViewTracker.getInstance().cacheResourceUrl("https://images.example.com/a/icon.png", icon);
        ViewTrackerAgent.onClick(icon);
        assertEquals(hashedDir + "/icon.png", lastRecord().getImage());

        // Caching a new address for the same view replaces the old one, and the directory hash
        // stays the same because both files are in one directory.
        ViewTracker.getInstance().cacheResourceUrl("https://images.example.com/a/icon2.png", icon);
        ViewTrackerAgent.onClick(icon);
        assertEquals(hashedDir + "/icon2.png", lastRecord().getImage());
    }

    @Test
    public void aDialogButtonClickIsRecordedOnTheDialogsPage() throws Exception {
        HomeActivity activity = home();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Delete?").setPositiveButton("Delete", null).show();
        shadowOf(Looper.getMainLooper()).idle();
        // The record is built from the button that was pressed, so its title is the button's text.
        ViewTracker.getInstance().trackDialogClick(dialog, DialogInterface.BUTTON_POSITIVE);

        TrackInfoBean record = lastRecord();
        assertEquals("Delete", record.getTitle());
        // The page is the host page with the dialog's class appended after a slash, and the path
        // starts at the dialog's own decor view.
        assertTrue(record.getCurrentPage().endsWith("/" + AlertDialog.class.getName()));
        assertTrue(record.getPath().startsWith("DecorView[2]/"));
    }

    @Test
    public void aWebClickEventBecomesARecord() throws Exception {
        home();
        // The event's fields map one to one onto the record, except that the type "tap.click"
        // becomes "event.click" and business, a JSON string, is parsed into an object.
        WebEventTracker.getInstance().trackWebEvent("{\"eventType\":\"tap.click\",\"currentPage\":\"web/mall\",\"title\":\"Buy\","
                + "\"path\":\"div[2]/a[0]\",\"image\":\"cart.png\",\"business\":\"{\\\"sku\\\":42}\"}");

        TrackInfoBean record = lastRecord();
        assertEquals("event.click", record.getEventType());
        assertEquals("web/mall", record.getCurrentPage());
        assertEquals("Buy", record.getTitle());
        assertEquals("div[2]/a[0]", record.getPath());
        assertEquals("cart.png", record.getImage());
        assertTrue(record.isWebPage());
        assertEquals(42, ((JSONObject) record.getBusiness()).getIntValue("sku"));
    }

    @Test
    public void pageEntersOfNativeAndWebPagesFollowEachOther() throws Exception {
        home();
        String nativePage = PageInfoProvider.getCurrentPage();
        // Opening the home screen has already cached a page enter for it.
        assertTrue(BaseTracker.getCachedTrackInfo().stream().anyMatch(r -> "page.enter".equals(r.getEventType())
                && HomeActivity.class.getName().equals(r.getCurrentPage())));

        WebEventTracker.getInstance().trackWebEvent("{\"eventType\":\"page.enter\",\"currentPage\":\"web/mall\"}");
        TrackInfoBean record = lastRecord();
        assertEquals("page.enter", record.getEventType());
        assertEquals("web/mall", PageInfoProvider.getCurrentPage());
        // A web page enter becomes the current page and takes the native page as its referrer.
        assertEquals(nativePage, record.getReferrerPage());

        // Opening an activity that holds a WebView adds no record and leaves the web page as the
        // current page.
        int before = BaseTracker.getCachedTrackInfo().size();
        Robolectric.buildActivity(WebPageActivity.class).setup();
        assertEquals(before, BaseTracker.getCachedTrackInfo().size());
        assertEquals("web/mall", PageInfoProvider.getCurrentPage());
    }

    @Test
    public void webPagesAreTheWhitelistedOnesAndThoseHoldingAWebView() {
        HomeActivity activity = home();
        assertFalse(WebViewDetector.hasWebViewInActivity(activity));
        assertTrue(WebViewDetector.hasWebViewInActivity(Robolectric.buildActivity(WebPageActivity.class).setup().get()));
        assertTrue(PageWhitelist.isWhitelistedPage("com.tuya.smart.jsbridge.base.webview.WebViewActivity"));
    }

    @Test
    public void pageLauncherOpensThePageWithItsTemplate() {
        HomeActivity activity = home();
        PageLauncher.launchPage(HomeActivity.class, activity, "Mall", "tpl-1", "{}", "data", true, true, "dark", 9);

        // The page is started for a result, so its intent is read from the list of activities
        // started for result.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Mall", intent.getStringExtra("_title_"));
        assertEquals("tpl-1", intent.getStringExtra("_template_id_"));
        assertEquals("data", intent.getSerializableExtra("_template_data_"));
        assertTrue(intent.getBooleanExtra("_needlogin_", false));
        assertEquals("dark", intent.getStringExtra("style"));
    }
}
