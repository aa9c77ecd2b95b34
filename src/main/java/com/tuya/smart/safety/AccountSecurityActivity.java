/*
 * Shows the account picture as one header row stacked above the inherited menu list, using a
 * ConcatAdapter. Both models post to a single SafeHandler whose callback is this activity. Tapping
 * the header starts a content picker. The picked image is copied into a cache file and given to
 * UserInfoModel for upload. Messages that come back through the handler redraw the header, show an
 * error toast or rebuild the menu. Menu taps that carry a non-empty target are routed. onDestroy
 * releases both models before the superclass.
 */
package com.tuya.smart.safety;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.ConcatAdapter;

import com.tuya.sdk.user.UserInfoModel;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.uispec.list.adapter.UIListAdapter;
import com.tuyasmart.stencil.bean.MenuBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import unnamed.AccountSecurityModel;
import unnamed.ClipboardUtils;
import unnamed.InfoHeadBean;
import unnamed.InfoHeadDelegate;
import unnamed.MenuListActivity;
import unnamed.ToastUtils;

/**
 * The account and security screen (route "personal_info"): the account's picture (tapped: a new one picked and
 * uploaded) over its account menu.
 */
public class AccountSecurityActivity extends MenuListActivity implements Handler.Callback {
    private static final String TAG = "AccountSecurityActivity";
    /**
     * Links the picker launch to its result: onActivityResult ignores every other request code.
     */
    private static final int REQUEST_PICK_AVATAR = 1;
    /**
     * Shares the handler created in onCreate, so its results reach handleMessage on this activity.
     */
    private AccountSecurityModel model;
    private UserInfoModel userInfoModel;
    /**
     * Holds exactly one item, the InfoHeadBean that showHead sets.
     */
    private UIListAdapter headAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header's click ignores the clicked bean and asks for any image content.
        InfoHeadDelegate headDelegate = new InfoHeadDelegate(this);
        headDelegate.setOnTextItemClickListener(bean -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_AVATAR));
        headAdapter = new UIListAdapter(Collections.singletonList(headDelegate));
        // Runs only after headAdapter exists, because showHead writes into that adapter.
        showHead();
        // The header adapter comes first, so the picture sits above the inherited menu rows.
        list.setAdapter(new ConcatAdapter(headAdapter, adapter));
        SafeHandler handler = new SafeHandler(this);
        model = new AccountSecurityModel(this, handler);
        userInfoModel = new UserInfoModel(this, handler);
        // This is the first fill of the menu; handleMessage rebuilds it later from the same model.
        showMenus(model.getMenus());
    }

    private void showHead() {
        InfoHeadBean head = new InfoHeadBean();
        User user = TuyaHomeSdk.getUserInstance().getUser();
        // When getUser() returns null, the header still shows, with a null icon URL.
        head.setIconUrl(user == null ? null : user.getHeadPic());
        headAdapter.setData(Collections.singletonList(head));
    }

    /** The picked picture, copied to a file and uploaded as the account's avatar. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns quietly for a canceled pick, a foreign request code or a result with no content
        // Uri.
        if (requestCode != REQUEST_PICK_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The name is "avatar_" plus the current milliseconds plus ".jpg", so each pick writes a
        // new file in the cache directory.
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try {
            copy(data.getData(), file);
        } catch (IOException e) {
            L.e(TAG, "picture not read: " + e.getMessage());
            return;
        }
        // The file name doubles as the upload name. These callbacks only log; the header is
        // redrawn in handleMessage.
        userInfoModel.uploadAvatar(file.getName(), file, new IBooleanCallback() {
            @Override
            public void onSuccess() {
                L.d(TAG, "avatar uploaded");
            }

            @Override
            public void onError(String code, String error) {
                L.e(TAG, "avatar not uploaded: " + error);
            }
        });
    }

    private void copy(Uri picture, File file) throws IOException {
        // try-with-resources closes both streams, even when a read or write throws.
        try (InputStream in = getContentResolver().openInputStream(picture); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in chunks of up to 8192 bytes until read returns no more. For example, a
            // 20000-byte picture is written as 8192, 8192 and 3616 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** The avatar was uploaded (AVATAR_UPDATED_WHAT) or not (10000); the account's region was found again (100). */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == UserInfoModel.AVATAR_UPDATED_WHAT) {
            showHead();
        } else if (msg.what == 10000) {
            ToastUtils.showToast(this, ((Result) msg.obj).getError());
        } else {
            showMenus(model.getMenus());
        }
        // Returns true, so the handler treats every message as handled.
        return true;
    }

    @Override
    protected void onMenuClick(MenuBean menu) {
        String target = menu.getData().getTarget();
        // TextUtils.isEmpty covers both null and "", so such menus do nothing when tapped.
        if (!TextUtils.isEmpty(target)) {
            ClipboardUtils.route(this, target);
        }
    }

    @Override
    protected void onDestroy() {
        // The models are released before super.onDestroy while the activity is still intact.
        model.onDestroy();
        userInfoModel.onDestroy();
        super.onDestroy();
    }
}
