/*
 * Drives the device-sharing manager against the in-memory cloud, switching the acting account with
 * Cloud.openSession between calls. Every call answers through a Reply: get() yields the success
 * value and error() the error code, as the assertions use them. setUp signs in the sharer and
 * shares both devices of home 1 with a second account. It keeps the returned member id as the
 * relation id that the later rename, accept, revoke, confirm and remove calls name. A third
 * account serves as an outsider with no part in the share.
 */
package com.tuya.sdk.personallib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.DeviceType;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.bean.ShareIdBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cloud.Cloud;
import cloud.Reply;
import cloud.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private final ShareManager share = TuyaHomeSdk.getDeviceShareInstance();
    /**
     * Member id of the share made in setUp, passed back as the relation id by every later call on
     * that share.
     */
    private long relationId;

    @Before
    public void aliceSharesHerLampWithBob() {
        TestCloud.signIn("alice");
        // Accounts must exist in the cloud before a share can name them.
        TestCloud.account("bob");
        TestCloud.account("carol");
        HomeBean home = TestCloud.home(1, "Flat");
        TestCloud.device(home, "lamp", "Lamp");
        TestCloud.device(home, "fan", "Fan");
        ShareIdBean ids = new ShareIdBean();
        ids.setDevIds(Arrays.asList("lamp", "fan"));
        Reply<SharedUserInfoBean> added = new Reply<>();
        share.addShare(1, "86", "bob", ids, true, added);
        // getMemeberId, as spelled in the bean, holds the id the cloud assigned to the new share.
        relationId = added.get().getMemeberId();
    }

    @Test
    public void shareListRenameAcceptRevoke() {
        Reply<Object> renamed = new Reply<>();
        share.renameShareNickname(relationId, "Bobby", renamed);
        renamed.get();
        Reply<List<SharedUserInfoBean>> sent = new Reply<>();
        share.queryUserShareList(1, sent);
        // Renaming changes only the remark name in the sharer's list, while getUserName still
        // gives the receiver's account name.
        assertEquals("Bobby", sent.get().get(0).getRemarkName());
        assertEquals("bob", sent.get().get(0).getUserName());

        // From here on the calls act as the receiver, whose received list names the sharer's
        // account.
        Cloud.openSession("bob");
        Reply<List<SharedUserInfoBean>> received = new Reply<>();
        share.queryShareReceivedUserList(received);
        assertEquals("alice", received.get().get(0).getUserName());
        Reply<List<DeviceRespBean>> devices = new Reply<>();
        share.getSharedDevices(devices);
        assertTrue("nothing is shared before it is accepted", devices.get().isEmpty());
        Reply<Object> accepted = new Reply<>();
        share.acceptShare(relationId, "86", 0, 0, accepted);
        accepted.get();
        Reply<List<DeviceRespBean>> shared = new Reply<>();
        share.getSharedDevices(shared);
        // After acceptance the receiver's shared devices list the lamp first.
        assertEquals("lamp", shared.get().get(0).getDevId());
        Reply<ShareReceivedUserDetailBean> detail = new Reply<>();
        share.getReceivedShareInfo(relationId, detail);
        // The detail of the received share lists both devices in the order they were shared, so
        // the fan is second.
        assertEquals("fan", detail.get().getDevices().get(1).getDevId());

        Cloud.openSession("alice");
        Reply<Object> revoked = new Reply<>();
        // The sharer revokes by receiver account and relation id, after which the receiver's
        // received list is empty.
        share.revokeShare("bob", relationId, revoked);
        revoked.get();
        Cloud.openSession("bob");
        Reply<List<SharedUserInfoBean>> left = new Reply<>();
        share.queryShareReceivedUserList(left);
        assertTrue(left.get().isEmpty());
    }

    @Test
    public void receiverDropsOneDeviceAndTheSharerCountsWhatIsLeft() {
        Cloud.openSession("bob");
        Reply<Object> removed = new Reply<>();
        // The receiver drops only the lamp, so the sharer's count afterwards is 0 for the lamp and
        // 1 for the fan.
        share.removeReceivedDevShare("lamp", removed);
        removed.get();
        Cloud.openSession("alice");
        Reply<Integer> lamp = new Reply<>();
        share.getShareCount("app", DeviceType.DEVICE, "lamp", "", lamp);
        Reply<Integer> fan = new Reply<>();
        share.getShareCount("app", DeviceType.DEVICE, "fan", "", fan);
        assertEquals(0, (int) lamp.get());
        assertEquals(1, (int) fan.get());
    }

    @Test
    public void onlyOwnDevicesAreSharedAndOnlyTheReceiverAccepts() {
        Reply<SharedUserInfoBean> foreign = new Reply<>();
        // A device outside the sharer's home is refused with DEVICE_NOT_EXIST, and no share is
        // made.
        share.addShareWithDevices(1, "86", "carol", Arrays.asList("bobs-tv"), foreign);
        assertEquals("DEVICE_NOT_EXIST", foreign.error());
        Reply<Object> ownAccept = new Reply<>();
        // The sharer cannot confirm a share on the receiver's behalf; only the receiver may.
        share.confirmShare("bob", relationId, ownAccept);
        assertEquals("NO_PERMISSION", ownAccept.error());

        Cloud.openSession("carol");
        Reply<Object> stranger = new Reply<>();
        // An account that is neither sharer nor receiver gets SHARE_NOT_EXIST rather than
        // NO_PERMISSION.
        share.removeUserShare(relationId, stranger);
        assertEquals("SHARE_NOT_EXIST", stranger.error());
        Cloud.openSession("bob");
        Reply<Object> wrongSharer = new Reply<>();
        // The receiver naming the wrong sharer does not match the relation, which also gives
        // SHARE_NOT_EXIST.
        share.confirmShare("carol", relationId, wrongSharer);
        assertEquals("SHARE_NOT_EXIST", wrongSharer.error());
    }

    @Test
    public void aShareByAccountNameReachesThatAccountNamedByTheSharersNicknameAndAnUnknownNameIsRefused() {
        // Resets the cloud so none of setUp's accounts or shares remain, then registers two email
        // accounts.
        Cloud.reset();
        TestCloud.register("1", "ann@example.com", "secret");
        TestCloud.register("1", "ben@example.com", "secret");
        TuyaHomeSdk.getUserInstance().loginByEmail("1", "ann@example.com", "secret", null);
        // The sharer's nickname is set before sharing, and it reaches the receiver as the remark
        // name.
        TuyaHomeSdk.getUserInstance().updateNickName("Ann", null);
        TestCloud.device(TestCloud.home(5, "Flat"), "tv", "TV");
        Reply<SharedUserInfoBean> added = new Reply<>();
        share.addShareWithDevices(5, "1", "ben@example.com", Arrays.asList("tv"), added);
        Reply<SharedUserInfoBean> unknown = new Reply<>();
        // An email address with no account is refused with USER_NOT_EXISTS.
        share.addShareWithDevices(5, "1", "nobody@example.com", Arrays.asList("tv"), unknown);
        assertEquals("USER_NOT_EXISTS", unknown.error());

        // The session moves to the receiver through the SDK's own email login rather than
        // Cloud.openSession.
        TuyaHomeSdk.getUserInstance().loginByEmail("1", "ben@example.com", "secret", null);
        Reply<List<SharedUserInfoBean>> received = new Reply<>();
        share.queryShareReceivedUserList(received);
        assertEquals(added.get().getMemeberId(), received.get().get(0).getMemeberId());
        assertEquals("ann@example.com", received.get().get(0).getUserName());
        assertEquals("Ann", received.get().get(0).getRemarkName());
    }
}
