/*
 * Builds its view in code: a vertical layout holding a RecyclerView whose adapter has a single
 * user-head delegate, followed by a plain settings text row. Both rows open pages by building a
 * route path and handing it to ClipboardUtils.openRoute. Each resume fills the head from the
 * locally held user at once, and again after a cloud refresh succeeds. showUser is the only code
 * that writes the adapter's data.
 */
package com.tuya.smart.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.uispec.list.adapter.UIListAdapter;

import java.util.Collections;

import unnamed.ClipboardUtils;
import unnamed.UserHeadBean;
import unnamed.UserHeadDelegate;

/**
 * The personal centre (the home screen's "Me" tab): the user's head row, which opens the account page, and the
 * settings entry.
 */
public class PersonalCenterFragment extends Fragment {
    /**
     * Created in onCreateView and used by showUser; onResume comes after view creation, so the
     * adapter is set by then.
     */
    private UIListAdapter headAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        UserHeadDelegate head = new UserHeadDelegate(requireContext());
        // requireContext is called at tap time, while the fragment is attached.
        head.setOnTextItemClickListener(bean -> ClipboardUtils.openRoute(ClipboardUtils.build(requireContext(), "personal_info")));
        headAdapter = new UIListAdapter(Collections.singletonList(head));
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(headAdapter);
        root.addView(list);
        TextView settings = new TextView(getContext());
        settings.setText(R.string.personal_settings);
        // setPadding takes pixels, so this padding does not scale with screen density.
        settings.setPadding(48, 36, 48, 36);
        settings.setOnClickListener(v -> ClipboardUtils.openRoute(ClipboardUtils.build(requireContext(), "setting")));
        root.addView(settings);
        return root;
    }

    /** Shows the account as the app keeps it, then as the cloud has it now. */
    @Override
    public void onResume() {
        super.onResume();
        showUser();
        TuyaHomeSdk.getUserInstance().updateUserInfo(new IResultCallback() {
            @Override
            public void onSuccess() {
                // The refresh can finish after the fragment is removed; the isAdded check skips
                // the update in that case.
                if (isAdded()) {
                    showUser();
                }
            }

            // A failed refresh keeps the locally held account on screen.
            @Override
            public void onError(String code, String error) {
            }
        });
    }

    private void showUser() {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        UserHeadBean bean = new UserHeadBean();
        // With no user, an empty bean still replaces the data, so the head row stays in place.
        if (user != null) {
            bean.setNickname(user.getNickName());
            bean.setUsername(user.getUsername());
            bean.setAvatarUrl(user.getHeadPic());
        }
        headAdapter.setData(Collections.singletonList(bean));
    }
}
