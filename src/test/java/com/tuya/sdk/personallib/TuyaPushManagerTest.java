/*
 * Checks the push settings of the SDK's push instance against the in-memory cloud with a signed-in
 * account. Switching push or the marketing channel off is read back through the getters. An alarm
 * delivered on the device MQTT channel reaches a registered listener as the same object.
 * registerDevice is refused with an empty id, a null provider or "gcm", while "fcm" is accepted.
 */
package com.tuya.sdk.personallib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.tuya.smart.android.push.bean.PushAlarmBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.interior.device.DeviceMqttChannel;
import com.tuya.smart.sdk.api.ITuyaPush;
import com.tuya.smart.sdk.bean.push.PushStatusBean;
import com.tuya.smart.sdk.bean.push.PushType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cloud.Reply;
import cloud.TestCloud;
import unnamed.MqttPushMessage;

@RunWith(RobolectricTestRunner.class)
public class TuyaPushManagerTest {
    private final ITuyaPush push = TuyaHomeSdk.getPushInstance();

    @Before
    public void signIn() {
        TestCloud.signIn("alice");
    }

    @Test
    public void turnPushOff() {
        Reply<Boolean> set = new Reply<>();
        // Setting push to false reads back as the string "0" in getIsPushEnable.
        push.setPushStatus(false, set);
        set.get();
        Reply<PushStatusBean> status = new Reply<>();
        push.getPushStatus(status);
        assertEquals("0", status.get().getIsPushEnable());
    }

    @Test
    public void marketingSwitchIsReadBack() {
        Reply<Boolean> set = new Reply<>();
        push.setPushStatusByType(PushType.PUSH_MARKETING, false, set);
        set.get();
        Reply<Boolean> marketing = new Reply<>();
        push.getMarketingStatus(marketing);
        assertFalse(marketing.get());
        // The cached marketing value must agree with the one just read from the cloud.
        assertFalse(push.getMarketingStatusFromCache());
        Reply<Boolean> alarms = new Reply<>();
        // Turning off the marketing type leaves the alarm type on.
        push.getPushStatusByType(PushType.PUSH_ALARM, alarms);
        assertEquals(true, alarms.get());
    }

    @Test
    public void mqttAlarmReachesTheListener() {
        List<PushAlarmBean> alarms = new ArrayList<>();
        push.registerPushAlarmListener(alarms::add);
        MqttPushMessage message = new MqttPushMessage();
        DeviceMqttChannel.INSTANCE.deliver(message);
        // assertSame requires the listener to receive the delivered message object itself, not a
        // copy.
        assertSame(message, alarms.get(0));
    }

    @Test
    public void registerDeviceNeedsAnIdAndACurrentProvider() {
        Reply<Object> noId = new Reply<>();
        push.registerDevice("", "fcm", noId);
        Reply<Object> noProvider = new Reply<>();
        push.registerDevice("id1", null, noProvider);
        Reply<Object> gcm = new Reply<>();
        push.registerDevice("id1", "gcm", gcm);
        Reply<Object> fcm = new Reply<>();
        push.registerDevice("id1", "fcm", fcm);
        // Each Reply keeps its own outcome, so all four calls run first and are checked
        // afterwards; only the "fcm" call has no error.
        assertEquals("PUSH_ID_ERROR", noId.error());
        assertEquals("PUSH_PROVIDER_ERROR", noProvider.error());
        assertEquals("PUSH_PROVIDER_ERROR", gcm.error());
        assertNull(fcm.error());
    }
}
