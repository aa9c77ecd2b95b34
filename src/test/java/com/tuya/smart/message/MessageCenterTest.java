/*
 * Robolectric tests of the message centre, driven through the screens a user reaches from the home
 * toolbar and checked against the in-memory cloud tables. Each test seeds messages with message(),
 * which builds a MessageBean and appends it to user "u1"'s list in the "messages" table, before it
 * opens any screen. centre() and list() open the centre and then a category's list, and next()
 * builds whichever activity the previous screen started last. Assertions read views and the same
 * cloud tables back, covering unread marks, deleting, marking read, detail links, video,
 * do-not-disturb periods and the push guide.
 */
package com.tuya.smart.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.message.view.MessageCenterActivity;
import com.tuya.smart.message.view.MessageListActivity;
import com.tuya.smart.message.view.NoDisturbActivity;
import com.tuya.smart.panelcaller.container.PanelActivity;
import com.tuya.smart.push.keeplive.GuideActivity;
import com.tuya.smart.scene.edit.activity.ManualAddActivity;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.tuya.smart.video.activity.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cloud.Cloud;
import cloud.TestCloud;
import unnamed.AppServices;
import unnamed.TestViews;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * All messages share one timestamp. Title and content come from the id, so id "f2" shows as
     * "Title f2".
     */
    private static MessageBean message(String id, int type, String srcId, boolean unread) {
        MessageBean message = new MessageBean();
        message.setId(id);
        message.setMsgType(type);
        message.setMsgSrcId(srcId);
        message.setMsgTypeContent("Title " + id);
        message.setMsgContent("Content " + id);
        message.setTime(1700000000L);
        message.setHasNotRead(unread);
        // Stores the very object that is returned, so later setters such as setActionURL or
        // setAttachVideos still change the seeded message. The list for "u1" is created on first
        // use and keeps insertion order.
        Cloud.<String, List<MessageBean>>table("messages").computeIfAbsent("u1", uid -> new ArrayList<>()).add(message);
        return message;
    }

    /**
     * Returns the live list under "u1" in insertion order, so messages().get(2) is the third
     * message seeded. It is null until message() has run once.
     */
    private static List<MessageBean> messages() {
        return Cloud.<String, List<MessageBean>>table("messages").get("u1");
    }

    /**
     * Signs in as "u1" and creates home 7 named "Home". Tests that add home 8 reach it only by
     * switching homes.
     */
    private static HomeBean signIn() {
        TestCloud.signIn("u1");
        return TestCloud.home(7, "Home");
    }

    /** The message centre, opened from the home screen's toolbar. */
    private static MessageCenterActivity centre() {
        // Builds a fresh HomeActivity on each call, so a second centre() shows state reloaded from
        // the cloud rather than the earlier screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.homepage_menu_message).performClick();
        MessageCenterActivity centre = next(home, MessageCenterActivity.class);
        TestCloud.idleUntil(() -> true);
        return centre;
    }

    private static <T extends Activity> T next(Activity activity, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so two calls on one
        // activity read two different starts.
        return Robolectric.buildActivity(type, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /**
     * Categories are the container's children in display order. The tests expect index 0 to be
     * alarms, 1 home and 2 notifications.
     */
    private static View category(MessageCenterActivity centre, int index) {
        return ((LinearLayout) centre.findViewById(R.id.message_container_list)).getChildAt(index);
    }

    /** The list of a category, opened from the message centre, once it shows the rows. */
    private static MessageListActivity list(int index, int rows) {
        MessageCenterActivity centre = centre();
        category(centre, index).performClick();
        MessageListActivity list = next(centre, MessageListActivity.class);
        // Waits until exactly the expected number of rows is bound. For example, list(0, 2) with
        // three alarms from two sources waits for two rows.
        TestCloud.idleUntil(() -> rows(list).size() == rows);
        return list;
    }

    private static List<View> rows(Activity list) {
        return TestViews.rows(list.findViewById(R.id.message_list_rv));
    }

    @Test
    public void theCentreShowsTheThreeCategoriesMarkingThoseWithUnreadMessages() {
        // Only category 0 holds an unread message (a1). f1 is already read and category 2 has no
        // messages, so neither of them shows the mark.
        signIn();
        message("a1", 1, "door", true);
        message("f1", 2, null, false);
        MessageCenterActivity centre = centre();
        assertEquals("Alarms", TestViews.text(category(centre, 0), R.id.message_container_title));
        assertEquals("Home", TestViews.text(category(centre, 1), R.id.message_container_title));
        assertEquals("Notifications", TestViews.text(category(centre, 2), R.id.message_container_title));
        assertEquals(View.VISIBLE, category(centre, 0).findViewById(R.id.message_container_new).getVisibility());
        assertEquals(View.GONE, category(centre, 1).findViewById(R.id.message_container_new).getVisibility());
        assertEquals(View.GONE, category(centre, 2).findViewById(R.id.message_container_new).getVisibility());
    }

    @Test
    public void selectedMessagesAreDeleted() {
        signIn();
        message("f1", 2, null, false);
        message("f2", 2, null, false);
        MessageListActivity list = list(1, 2);
        // Edit mode comes first, so the row click below selects f1 for deletion rather than
        // opening it.
        list.findViewById(R.id.message_edit_btn).performClick();
        rows(list).get(0).performClick();
        list.findViewById(R.id.message_delete_btn).performClick();
        // Waits on the view. The last check then confirms that the cloud list also shrank to one.
        TestCloud.idleUntil(() -> rows(list).size() == 1);
        assertEquals("Title f2", TestViews.text(rows(list).get(0), R.id.tv_title));
        assertEquals(1, messages().size());
    }

    @Test
    public void alarmsShowOneRowPerSourceWhichOpensItsAlarmsAndAreMarkedRead() {
        signIn();
        message("a1", 1, "door", true);
        message("a2", 1, "door", true);
        message("a3", 1, "window", true);
        // a1 and a2 share the source "door", so three alarms collapse into two rows.
        MessageListActivity list = list(0, 2);
        list.findViewById(R.id.message_edit_btn).performClick();
        // Row 1 is the "window" source, whose only alarm a3 is messages().get(2). Marking that row
        // read leaves a1 unread.
        rows(list).get(1).performClick();
        list.findViewById(R.id.message_read_btn).performClick();
        // Waits for a3 to become read in the cloud, which is the effect of the read button.
        TestCloud.idleUntil(() -> !messages().get(2).isHasNotRead());
        assertTrue(messages().get(0).isHasNotRead());
        // Read-all then clears the remaining door alarms a1 and a2.
        list.findViewById(R.id.message_read_all_btn).performClick();
        TestCloud.idleUntil(() -> !messages().get(0).isHasNotRead() && !messages().get(1).isHasNotRead());

        // Outside edit mode, a source row opens a second MessageListActivity that holds only that
        // source's alarms, here a1 and a2.
        rows(list).get(0).performClick();
        MessageListActivity details = next(list, MessageListActivity.class);
        TestCloud.idleUntil(() -> rows(details).size() == 2);
        // Row 1 of the details is a2, so rows within one source follow insertion order.
        assertEquals("Title a2", TestViews.text(rows(details).get(1), R.id.tv_title));
    }

    /**
     * Fires the first ClickableSpan of the content text directly, because the detail link is a
     * span and not a view listener. The text must be Spanned and hold at least one span, otherwise
     * this throws.
     */
    private static void clickDetail(View row) {
        TextView content = row.findViewById(R.id.tv_content);
        CharSequence text = content.getText();
        ((android.text.Spanned) text).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
    }

    @Test
    public void aDeviceMessageInAnotherHomeOffersToSwitchToIt() {
        signIn();
        HomeBean office = TestCloud.home(8, "Office");
        TestCloud.device(office, "lamp", "Lamp");
        // The action URL names the device lamp, which belongs to home 8 rather than to home 7 from
        // signIn().
        message("n1", 3, "lamp", true).setActionURL("tuyaSmart://panel?devId=lamp");
        MessageListActivity list = list(2, 1);
        clickDetail(rows(list).get(0));
        TestCloud.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This device is in the home \"Office\". Switch to it?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Confirming switches the current home through the family service and then opens the
        // device panel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AbsFamilyService family = AppServices.getService(AbsFamilyService.class.getName());
        // The switch completes asynchronously, so the panel is looked up only after the home id
        // reads 8.
        TestCloud.idleUntil(() -> family.getCurrentHomeId() == 8);
        PanelActivity panel = next(list, PanelActivity.class);
        assertTrue(TestViews.shows(panel, "Lamp"));
    }

    @Test
    public void anAutomationMessageInAnotherHomeOpensTheSceneEditorThere() {
        signIn();
        TestCloud.home(8, "Office");
        SceneBean scene = new SceneBean();
        scene.setId("s1");
        scene.setName("Night");
        // One empty condition and no actions. The dialog below calls this scene an automation.
        scene.setConditions(new ArrayList<>(Collections.singletonList(new SceneCondition())));
        scene.setActions(new ArrayList<>());
        Cloud.<String, SceneBean>table("scenes").put("s1", scene);
        // sceneHome places scene s1 in home 8, so opening it requires a home switch.
        Cloud.<String, Long>table("sceneHome").put("s1", 8L);
        message("n1", 3, null, true).setActionURL("tuyaSmart://editScene?sceneId=s1");
        MessageListActivity list = list(2, 1);
        clickDetail(rows(list).get(0));
        TestCloud.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This automation is in the home \"Office\". Switch to it?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The editor starts only after the switch, so the test waits for a started activity before
        // building it.
        TestCloud.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        ManualAddActivity editor = next(list, ManualAddActivity.class);
        assertEquals("Night", ((EditText) editor.findViewById(R.id.scene_edit_name)).getText().toString());
        assertEquals(8, ((AbsFamilyService) AppServices.getService(AbsFamilyService.class.getName())).getCurrentHomeId());
    }

    @Test
    public void aMessageOfARemovedDeviceSaysSo() {
        HomeBean home = signIn();
        TestCloud.device(home, "lamp", "Lamp");
        message("n1", 3, "lamp", true).setActionURL("tuyaSmart://panel?devId=lamp");
        MessageListActivity list = list(2, 1);
        // The device is removed after the list has loaded, so the row still exists but its link no
        // longer finds the device.
        Cloud.table("devices").remove("lamp");
        clickDetail(rows(list).get(0));
        TestCloud.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The device was removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessagesVideoOpensTheVideoScreen() {
        signIn();
        // The video URL attached to the alarm must reach the player unchanged.
        message("a1", 1, "cam", true).setAttachVideos("https://cdn/video.mp4");
        MessageListActivity list = list(0, 1);
        // Alarms open the per-source list first, and the video screen opens from a row there.
        rows(list).get(0).performClick();
        MessageListActivity details = next(list, MessageListActivity.class);
        TestCloud.idleUntil(() -> rows(details).size() == 1);
        rows(details).get(0).performClick();
        VideoActivity video = next(details, VideoActivity.class);
        assertTrue(TestViews.shows(video, "Title a1"));
        VideoView player = video.findViewById(R.id.video_media_video);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("https://cdn/video.mp4", shadowOf(player).getVideoURIString());
    }

    @Test
    public void homeMessagesAreReadOnceTheirListWasOpened() {
        signIn();
        message("f1", 2, null, true);
        message("n1", 3, null, true);
        // f1 and n1 are both unread. Opening category 1 should clear only its own mark.
        assertEquals(View.VISIBLE, category(centre(), 1).findViewById(R.id.message_container_new).getVisibility());
        // The returned list is not kept. Opening it is what marks the home messages read.
        list(1, 1);
        // A new centre reloads the unread flags from the cloud.
        MessageCenterActivity centre = centre();
        TestCloud.idleUntil(() -> category(centre, 1).findViewById(R.id.message_container_new).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, category(centre, 2).findViewById(R.id.message_container_new).getVisibility());
    }

    @Test
    public void noDisturbPeriodsAreAddedChangedAndRemoved() {
        signIn();
        MessageCenterActivity centre = centre();
        centre.findViewById(R.id.message_no_disturb_btn).performClick();
        NoDisturbActivity activity = next(centre, NoDisturbActivity.class);
        TestCloud.idleUntil(() -> true);
        ((CompoundButton) activity.findViewById(R.id.no_disturb_switch)).setChecked(true);
        ((EditText) activity.findViewById(R.id.no_disturb_start_et)).setText("22:00");
        ((EditText) activity.findViewById(R.id.no_disturb_end_et)).setText("07:00");
        // Saving with the switch on stores the flag and the new 22:00 to 07:00 period.
        activity.findViewById(R.id.no_disturb_save_btn).performClick();
        LinearLayout periods = activity.findViewById(R.id.no_disturb_list);
        TestCloud.idleUntil(() -> periods.getChildCount() == 1);
        assertEquals(true, Cloud.table("noDisturbOn").get("u1"));
        // Clicking a period loads it back into the fields. The next save changes that entry
        // instead of adding one, as the size check of one shows.
        periods.getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.no_disturb_end_et)).setText("06:30");
        activity.findViewById(R.id.no_disturb_save_btn).performClick();
        // The row text joins start and end with " - ", for example "22:00 - 06:30".
        TestCloud.idleUntil(() -> TestViews.text(periods.getChildAt(0), R.id.no_disturb_period_tv).equals("22:00 - 06:30"));
        assertEquals(1, period().size());
        assertEquals("06:30", ((Map<?, ?>) period().get(0)).get("endTime"));
        periods.getChildAt(0).findViewById(R.id.no_disturb_remove_btn).performClick();
        TestCloud.idleUntil(() -> periods.getChildCount() == 0);
        assertTrue(period().isEmpty());
    }

    /**
     * Periods stored for "u1", each a map with keys such as "endTime".
     */
    private static List<?> period() {
        return Cloud.<String, List<?>>table("noDisturb").get("u1");
    }

    @Test
    public void thePushGuideListsThePhoneSettingsAndOpensTheBrandsHelp() {
        signIn();
        MessageCenterActivity centre = centre();
        centre.findViewById(R.id.message_push_guide_btn).performClick();
        GuideActivity guide = next(centre, GuideActivity.class);
        LinearLayout items = guide.findViewById(R.id.push_guide_list);
        // Two phone-setting rows are expected on the Robolectric device.
        assertEquals(2, items.getChildCount());
        assertEquals("✓ Allow notifications", ((TextView) items.getChildAt(0)).getText().toString());
        guide.findViewById(R.id.push_guide_help_btn).performClick();
        TestCloud.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no keepLiveGuides entry for the phone's maker, help shows only a toast.
        assertEquals("No help for this phone", ShadowToast.getTextOfLatestToast());
        // Keys are lowercase manufacturer names, so Build.MANUFACTURER is lowercased to match.
        Cloud.table("keepLiveGuides").put(Build.MANUFACTURER.toLowerCase(), "https://help.example/keeplive");
        guide.findViewById(R.id.push_guide_help_btn).performClick();
        TestCloud.idleUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
        Intent help = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://help.example/keeplive", help.getDataString());
        // Opening the help page leaves the guide screen open.
        assertFalse(guide.isFinishing());
    }
}
