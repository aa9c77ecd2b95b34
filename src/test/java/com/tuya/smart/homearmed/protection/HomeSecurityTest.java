/*
 * Tests the home security screens against the Cloud tables: the mode, offline devices and alarms,
 * arming, the emergency call, emergency contacts, the sensors chosen for each mode, and the
 * country lookup. home builds home 7 with two gateways, sensors under the online one and an
 * offline plug. security opens the home screen, waits for its title, clicks the security icon and
 * builds the security screen from the recorded intent, waiting until its mode text appears. Tests
 * store Cloud rows keyed by home id 7L, or by strings such as 7:AWAY, before opening the screens,
 * then click through and check both the views and the tables.
 */
package com.tuya.smart.homearmed.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import cloud.Cloud;
import cloud.TestCloud;
import unnamed.CountryDataManager;
import unnamed.TestViews;

@RunWith(RobolectricTestRunner.class)
public class HomeSecurityTest {

    /** A home with two gateways (one offline), their sensors and an offline plug. */
    private HomeBean home() {
        TestCloud.signIn("u1");
        HomeBean home = TestCloud.home(7, "Home");
        // The Hall hub is the offline gateway; the Kitchen hub stays online.
        TestCloud.device(home, "gw-off", "Hall hub").setIsOnline(false);
        TestCloud.device(home, "gw-on", "Kitchen hub");
        // This runs before the sensors and the plug are added, so only the two hubs get the
        // zigbeeWifi protocol.
        home.getDeviceList().forEach(gateway -> gateway.protocol = "zigbeeWifi");
        // The door sensor is offline; the smoke sensor is online.
        sensor(home, "door", "Door sensor", "mcs").setIsOnline(false);
        sensor(home, "smoke", "Smoke sensor", "ywbj");
        TestCloud.device(home, "plug", "Plug").setIsOnline(false);
        // The Hall room holds only the door sensor, which gives the [Hall] in alarm titles and the
        // room shown for bypassed sensors.
        RoomBean hall = new RoomBean();
        hall.setName("Hall");
        hall.getDevIds().add("door");
        home.getRooms().add(hall);
        return home;
    }

    private static DeviceBean sensor(HomeBean home, String devId, String name, String category) {
        DeviceBean sensor = TestCloud.device(home, devId, name);
        // parentId puts every sensor under the online Kitchen hub, and categoryCode comes from the
        // argument.
        sensor.parentId = "gw-on";
        sensor.categoryCode = category;
        return sensor;
    }

    /** The security screen, opened from the home screen's toolbar. */
    private HomeSecurityActivity security() {
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The screen waits until the home screen's title is non-empty before clicking the security
        // icon, then waits again for the mode text.
        TestCloud.idleUntil(() -> ((TextView) homeActivity.findViewById(com.tuya.smart.R.id.homepage_title)).length() > 0);
        homeActivity.findViewById(R.id.iv_menu_security).performClick();
        HomeSecurityActivity activity = Robolectric.buildActivity(HomeSecurityActivity.class, shadowOf(homeActivity).getNextStartedActivity()).setup().get();
        TestCloud.idleUntil(() -> ((TextView) activity.findViewById(R.id.protection_mode_tv)).length() > 0);
        return activity;
    }

    private static <T extends Activity> T next(Activity activity, Class<T> type) {
        // Builds and sets up an activity of the given type from the intent that the given activity
        // started last.
        return Robolectric.buildActivity(type, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static List<View> rows(Object screen, int listId) {
        // Dialog and Activity share no type with findViewById, so each case is cast separately.
        RecyclerView list = screen instanceof Dialog ? ((Dialog) screen).findViewById(listId) : ((Activity) screen).findViewById(listId);
        return TestViews.rows(list);
    }

    @Test
    public void theSecurityScreenInitialisesTheHomeAndShowsItsModeOfflineDevicesAndAlarms() {
        home();
        Map<String, Object> alarm = new HashMap<>();
        alarm.put("title", "Intrusion");
        alarm.put("createDate", "2024-05-01 08:00");
        alarm.put("deviceName", "Door sensor");
        alarm.put("roomName", "Hall");
        // Alarms are keyed by the Long 7L, the same key the mode and contact tables use.
        Cloud.table("securityAlarms").put(7L, Arrays.asList(alarm));
        HomeSecurityActivity activity = security();
        // No mode was stored before the screen opened; afterwards home 7 reads DISARMED.
        assertEquals("DISARMED", Cloud.table("securityMode").get(7L));
        assertEquals("Disarmed", TestViews.text(activity.getWindow().getDecorView(), R.id.protection_mode_tv));
        List<View> offline = rows(activity, R.id.protection_offline_rv);
        // The three offline rows are the Hall hub, the door sensor and the plug, with the Hall hub
        // first.
        assertEquals(3, offline.size());
        assertEquals("Hall hub", TestViews.text(offline.get(0), R.id.mAbnormalDevNameTv));
        assertEquals("Offline", TestViews.text(offline.get(0), R.id.mAbnormalDevStateTv));
        // One stored alarm gives two rows: the title is read from the first, and the device name
        // with its room in brackets from the second.
        TestCloud.idleUntil(() -> rows(activity, R.id.protection_alarm_rv).size() == 2);
        List<View> alarms = rows(activity, R.id.protection_alarm_rv);
        assertEquals("Intrusion", TestViews.text(alarms.get(0), R.id.homepage_item_alarm_type_tv));
        assertEquals("Door sensor[Hall]", TestViews.text(alarms.get(1), R.id.homepage_item_alarm_title_tv));
    }

    @Test
    public void armingShowsTheGatewaysReadyFirstAndTheBypassedSensors() {
        home();
        // The AWAY mode covers the door and smoke sensors.
        Cloud.table("securitySensors").put("7:AWAY", Arrays.asList("door", "smoke"));
        HomeSecurityActivity activity = security();
        activity.findViewById(R.id.protection_away_btn).performClick();
        TestCloud.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("AWAY", Cloud.table("securityMode").get(7L));
        assertEquals("Armed (away)", TestViews.text(activity.getWindow().getDecorView(), R.id.protection_mode_tv));
        List<View> gateways = rows(ShadowDialog.getLatestDialog(), R.id.armed_gateway_rv);
        // The online Kitchen hub is listed before the offline Hall hub, and the Hall hub shows its
        // offline label.
        assertEquals("Kitchen hub", TestViews.text(gateways.get(0), R.id.armed_gateway_name_tv));
        assertEquals("Hall hub", TestViews.text(gateways.get(1), R.id.armed_gateway_name_tv));
        assertEquals(View.VISIBLE, gateways.get(1).findViewById(R.id.armed_gateway_offline_tv).getVisibility());
        // Of the two AWAY sensors, only the offline door sensor is listed as bypassed, with its
        // room.
        TestCloud.idleUntil(() -> rows(activity, R.id.protection_bypass_rv).size() == 1);
        View bypassed = rows(activity, R.id.protection_bypass_rv).get(0);
        assertEquals("Door sensor", TestViews.text(bypassed, R.id.protection_dialog_device_name_tv));
        assertEquals("Hall", TestViews.text(bypassed, R.id.protection_dialog_device_room_tv));
    }

    @Test
    public void armingTheCloudRefusesIsReported() {
        home();
        HomeSecurityActivity activity = security();
        // With the session closed, arming shows the cloud's error as a toast and opens no dialog.
        Cloud.closeSession();
        activity.findViewById(R.id.protection_away_btn).performClick();
        TestCloud.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("session invalid, please log in", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theEmergencyCallDialsThePickedContact() {
        home();
        EmergencyContactBean contact = new EmergencyContactBean();
        contact.setFirstName("Ann");
        contact.setLastName("Lee");
        contact.setPhone("5550100");
        // With area code 1 and phone 5550100, the dialog shows 1-5550100 and the dial intent
        // carries tel:+15550100.
        contact.setAreaCode("1");
        Cloud.table("emergencyContacts").put(7L, Arrays.asList(contact));
        HomeSecurityActivity activity = security();
        activity.findViewById(R.id.protection_sos_btn).performClick();
        TestCloud.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View row = rows(dialog, R.id.homepage_security_recycler_view).get(0);
        assertEquals("Ann Lee", TestViews.text(row, R.id.homepage_item_username_tv));
        row.findViewById(R.id.homepage_alarm_phone_rl).performClick();
        assertEquals("1-5550100", TestViews.text(dialog.getWindow().getDecorView(), R.id.homepage_security_phone_tv));
        dialog.findViewById(R.id.homepage_security_dialog_call_tv).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());
    }

    @Test
    public void emergencyContactsAreAddedWithThePhonesCountryCodeAndDeleted() {
        home();
        // A SIM country of jp gives the new contact form +81 as its default code.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("jp");
        HomeSecurityActivity security = security();
        security.findViewById(R.id.protection_contacts_btn).performClick();
        EmergencyContactActivity activity = next(security, EmergencyContactActivity.class);
        assertEquals("+81", TestViews.text(activity.getWindow().getDecorView(), R.id.protection_contact_code_tv));
        ((EditText) activity.findViewById(R.id.protection_contact_first_et)).setText("Ken");
        ((EditText) activity.findViewById(R.id.protection_contact_last_et)).setText("Sato");
        ((EditText) activity.findViewById(R.id.protection_contact_phone_et)).setText("9012345678");
        activity.findViewById(R.id.protection_contact_add_btn).performClick();
        TestCloud.idleUntil(() -> contacts().size() == 1);
        // The area code is stored without the plus sign.
        assertEquals("81", contacts().get(0).getAreaCode());
        assertEquals("Ken Sato", TestViews.text(rows(activity, R.id.protection_contacts_rv).get(0), R.id.protection_emergency_name_tv));
        activity.findViewById(R.id.protection_contacts_edit_btn).performClick();
        // The delete icon is clicked after the edit button is pressed, and the contact list for
        // home 7 must become empty.
        rows(activity, R.id.protection_contacts_rv).get(0).findViewById(R.id.protection_emergency_delete_iv).performClick();
        TestCloud.idleUntil(() -> contacts().isEmpty());
    }

    private static List<EmergencyContactBean> contacts() {
        return Cloud.<Long, List<EmergencyContactBean>>table("emergencyContacts").get(7L);
    }

    @Test
    public void theModesSensorsArePickedPerGatewayAndSaved() {
        home();
        HomeSecurityActivity security = security();
        security.findViewById(R.id.protection_stay_sensors_btn).performClick();
        ModeSettingActivity activity = next(security, ModeSettingActivity.class);
        // The STAY list holds seven rows; row 2 is the Kitchen hub, row 3 the door sensor, and row
        // 4's check mark starts invisible.
        TestCloud.idleUntil(() -> rows(activity, R.id.protection_mode_rv).size() == 7);
        List<View> rows = rows(activity, R.id.protection_mode_rv);
        assertEquals("Kitchen hub", TestViews.text(rows.get(2), R.id.protection_dialog_device_name_tv));
        assertEquals("Door sensor", TestViews.text(rows.get(3), R.id.protection_dialog_device_name_tv));
        assertEquals(View.INVISIBLE, rows.get(4).findViewById(R.id.protection_dialog_device_checked).getVisibility());
        // After the door sensor's row is clicked and the choice saved, 7:STAY holds door and smoke
        // and the screen finishes.
        rows.get(3).performClick();
        activity.findViewById(R.id.protection_mode_save_btn).performClick();
        TestCloud.idleUntil(activity::isFinishing);
        assertEquals(Arrays.asList("door", "smoke"), Cloud.table("securitySensors").get("7:STAY"));
    }

    @Test
    public void saveBeforeTheSensorsHaveLoadedKeepsTheStoredChoice() {
        home();
        Cloud.<String, List<String>>table("securitySensors").put("7:STAY", Arrays.asList("door"));
        HomeSecurityActivity security = security();
        security.findViewById(R.id.protection_stay_sensors_btn).performClick();
        // shown, its sensors still on their way from the cloud
        ModeSettingActivity activity = Robolectric.buildActivity(ModeSettingActivity.class, shadowOf(security).getNextStartedActivity())
                .create().start().resume().get();
        activity.findViewById(R.id.protection_mode_save_btn).performClick();
        TestCloud.idleUntil(() -> rows(activity, R.id.protection_mode_rv).size() == 7);
        // The stored choice for 7:STAY is unchanged and the screen stays open.
        assertEquals(Arrays.asList("door"), Cloud.table("securitySensors").get("7:STAY"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutASimTheCountryComesFromTheTimeZone() {
        // The default zone is restored in finally so that later tests keep it.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
            // With no SIM country set, the Europe/Paris zone gives country code 49 and
            // America/Lima gives the name United States.
            assertEquals("49", CountryDataManager.INSTANCE.getCountryData(RuntimeEnvironment.getApplication()).getCountryCode());
            TimeZone.setDefault(TimeZone.getTimeZone("America/Lima"));
            assertEquals("United States", CountryDataManager.INSTANCE.getCountryData(RuntimeEnvironment.getApplication()).getCountryName());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
