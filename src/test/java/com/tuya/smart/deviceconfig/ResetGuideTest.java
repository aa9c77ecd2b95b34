/*
 * Robolectric tests of the manual reset guide reached from the add-device page. Each test signs a
 * user in with home 7, opens the add-device page, follows a click into the guide and checks what
 * the guide shows and which screen it starts next. openGuide builds the guide from the intent that
 * the add-device shadow recorded, and assertBackToWifiPairing reads the guide's own next intent.
 * The tests cover the one-page guide, the three-page step guide, the video and help addresses
 * supplied by the cloud, and the hint link on the add-device page.
 */
package com.tuya.smart.deviceconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.R;
import com.tuya.smart.deviceconfig.auto.activity.AddDeviceActivity;
import com.tuya.smart.deviceconfig.base.activity.ConfigPlayVideoActivity;
import com.tuya.smart.deviceconfig.base.activity.DeviceConfigActivity;
import com.tuya.smart.deviceconfig.base.fragment.ResetDeviceMutiStepFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloud.Cloud;
import cloud.TestCloud;
import devices.Air;

@RunWith(RobolectricTestRunner.class)
public class ResetGuideTest {
    /**
     * Built fresh in setUp for every test; openGuide and the not-found test read the intents
     * recorded on its shadow.
     */
    private AddDeviceActivity addDevice;

    @Before
    public void setUp() {
        // The user, home 7 and Air.reset are set up before the add-device page is built, so the
        // page starts with a signed-in user and a home.
        TestCloud.signIn("u1");
        TestCloud.home(7, "Home");
        Air.reset();
        addDevice = AddDeviceTest.openAddDevice().get();
    }

    private DeviceConfigActivity openGuide() {
        // The click only records the guide's intent on the shadow; the guide does not run until
        // the next line builds it from that intent.
        addDevice.findViewById(R.id.config_add_manually).performClick();
        Intent intent = shadowOf(addDevice).getNextStartedActivity();
        DeviceConfigActivity guide = Robolectric.buildActivity(DeviceConfigActivity.class, intent).setup().get();
        // AddDeviceTest.idle runs once the guide is set up, before the caller reads any of its
        // views.
        AddDeviceTest.idle();
        return guide;
    }

    /** The guide ends by sending the user back to the add-device page to pair over the Wi-Fi. */
    private static void assertBackToWifiPairing(DeviceConfigActivity guide) {
        // getNextStartedActivity removes and returns the oldest unread start, so this is the
        // intent from the Next click only if no earlier start was left unread.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
        // With false as the default, a missing extra fails this check just as a false value does.
        assertTrue(next.getBooleanExtra(AddDeviceActivity.EXTRA_PAIR_WIFI, false));
    }

    @Test
    public void theOnePageGuideNeedsTheConfirmationBeforeNext() {
        DeviceConfigActivity guide = openGuide();
        View next = guide.findViewById(R.id.tvNext);
        assertEquals("Power on the device and make sure the indicator blinks quickly", ((TextView) guide.findViewById(R.id.tvStep)).getText().toString());
        // Next stays disabled until the confirmation row llCheckBox is clicked.
        assertFalse(next.isEnabled());
        guide.findViewById(R.id.llCheckBox).performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        assertBackToWifiPairing(guide);
    }

    @Test
    public void theStepGuideWalksItsPagesAndConfirmsOnTheLast() {
        DeviceConfigActivity guide = openGuide();
        // tvSwitchStep replaces the single page with ResetDeviceMutiStepFragment in config_page,
        // and the idle lets that fragment and its pages attach.
        guide.findViewById(R.id.tvSwitchStep).performClick();
        AddDeviceTest.idle();
        Fragment steps = guide.getSupportFragmentManager().findFragmentById(R.id.config_page);
        assertTrue(steps instanceof ResetDeviceMutiStepFragment);
        ViewPager pager = guide.findViewById(R.id.mViewPager);
        // The step fragment's child fragments are its pages, and three are expected.
        List<Fragment> pages = steps.getChildFragmentManager().getFragments();
        assertEquals(3, pages.size());
        // Back is disabled on the first page.
        assertFalse(pages.get(0).requireView().findViewById(R.id.tvBack).isEnabled());
        // Clicking Next on pages 0 and 1 moves the pager from item 0 to item 2, the last page.
        pages.get(0).requireView().findViewById(R.id.tvNext).performClick();
        pages.get(1).requireView().findViewById(R.id.tvNext).performClick();
        assertEquals(2, pager.getCurrentItem());
        View last = pages.get(2).requireView();
        assertEquals("Make sure the indicator blinks quickly", ((TextView) last.findViewById(R.id.tvDesc)).getText().toString());
        // As on the one-page guide, the last page's Next waits for its checkbox.
        assertFalse(last.findViewById(R.id.tvNext).isEnabled());
        last.findViewById(R.id.llCheckBox).performClick();
        last.findViewById(R.id.tvNext).performClick();
        assertBackToWifiPairing(guide);
    }

    @Test
    public void theGuidesVideoAndHelpPageFromTheCloudShowAndOpen() {
        Map<String, String> data = new HashMap<>();
        data.put("videoUrl", "https://video.example/ez.mp4");
        data.put("helpUrl", "https://help.example/ez");
        // The linkModeGuides row under key 1 is stored before openGuide so that the guide finds
        // the video and help addresses when it opens.
        Cloud.<Integer, Map<String, String>>table("linkModeGuides").put(1, data);
        DeviceConfigActivity guide = openGuide();
        View video = guide.findViewById(R.id.ivVideo);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        Intent play = shadowOf(guide).getNextStartedActivity();
        assertEquals(ConfigPlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The video address reaches the player in the video_url extra.
        assertEquals("https://video.example/ez.mp4", play.getStringExtra("video_url"));
        TextView help = guide.findViewById(R.id.tvSwitchStep);
        // With a help address stored, tvSwitchStep reads Help, and its click starts an intent
        // whose data is the help address instead of switching to the step guide.
        assertEquals("Help", help.getText().toString());
        help.performClick();
        assertEquals("https://help.example/ez", shadowOf(guide).getNextStartedActivity().getDataString());
    }

    @Test
    public void theNotFoundLinkOpensTheResetGuide() {
        TextView hint = addDevice.findViewById(R.id.tvDeviceStateDesc);
        Spanned text = (Spanned) hint.getText();
        // Calling onClick on the first ClickableSpan acts as a tap on the link text, which
        // performClick on the whole TextView would not reach.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(hint);
        Intent intent = shadowOf(addDevice).getNextStartedActivity();
        assertEquals(DeviceConfigActivity.class.getName(), intent.getComponent().getClassName());
    }
}
