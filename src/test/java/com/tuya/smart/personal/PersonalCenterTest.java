/*
 * Robolectric tests of the Me tab header and of changing the avatar on the account page. The first
 * test checks that the header shows the cloud user's nickname, username and default picture, and
 * that it opens the account page. The second picks a picture through a content URI and waits for
 * the upload to set the user's head picture URL. It then checks that the account page shows that
 * URL, and that the home header shows it after a pause and resume.
 */
package com.tuya.smart.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.R;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.login.base.activity.GuideActivity;
import com.tuya.smart.safety.AccountSecurityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;

import cloud.Cloud;
import cloud.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    /**
     * Native graphics mode lets the image pipeline really decode the default avatar, so the
     * hierarchy can report an image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void meTabShowsTheUserAndOpensTheAccountPage() {
        TestCloud.signIn("u1");
        // The cloud user is changed before the home screen reads it.
        User account = Cloud.<String, User>table("users").get("u1");
        account.setNickName("Ann");
        account.setUsername("ann@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.homepage_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView nickname = home.findViewById(R.id.tv_nickname);
        assertEquals("Ann", nickname.getText().toString());
        assertEquals("ann@example.com", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
        SimpleDraweeView avatar = home.findViewById(R.id.iv_head_photo);
        TestCloud.idleUntil(() -> avatar.getHierarchy().hasImage()); // no picture yet: the default one, decoded by the image pipeline
        ((View) nickname.getParent().getParent()).performClick();
        // The click above on the nickname's grandparent, the header row, starts the account page.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountSecurityActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void thePicturePickedOnTheAccountPageIsUploadedAndShown() {
        TestCloud.signIn("u1");
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The controller is kept so the home screen can be paused and resumed later.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
        home.get().findViewById(R.id.homepage_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) home.get().findViewById(R.id.tv_nickname).getParent().getParent()).performClick();
        AccountSecurityActivity account = Robolectric.buildActivity(AccountSecurityActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        ((View) account.findViewById(R.id.iv_head_icon).getParent()).performClick();
        // The click above on the head icon's parent row starts a picker for a result, which the
        // test answers itself.
        Intent picker = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Arbitrary bytes served as the picked file. The cloud must store exactly these bytes.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        shadowOf(account.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(image));
        shadowOf(account).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
        // Upload and user update are asynchronous, and the URL appears once both have finished.
        TestCloud.idleUntil(() -> TuyaHomeSdk.getUserInstance().getUser().getHeadPic() != null);
        String url = TuyaHomeSdk.getUserInstance().getUser().getHeadPic();
        assertArrayEquals(image, Cloud.<String, byte[]>table("files").get(url));
        assertTrue(shows(account.findViewById(R.id.iv_head_icon), url));
        // Pausing and resuming lets the home header reload the user and show the new picture.
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(home.get().findViewById(R.id.iv_head_photo), url));
    }

    /**
     * Matches the controller's string form. The trailing comma blocks a prefix match: url "f/1"
     * does not match a controller holding "uri=f/10,".
     */
    private static boolean shows(SimpleDraweeView picture, String url) {
        return picture.getController().toString().contains("uri=" + url + ",");
    }
}
