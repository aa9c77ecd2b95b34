/*
 * Shows a device-not-found page whose description is two string resources joined in one TextView:
 * the first part in a fixed colour, the second as a blue, non-underlined clickable link. The host
 * Context is captured in onAttach when it implements DeviceStateClick, and a tap on the link calls
 * it back. Views are bound and the text is built during onCreateView, so the listener is already
 * known when the link is set up.
 */
package com.tuya.smart.deviceconfig.base.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tuya.smart.deviceconfig.R;
import com.tuyasmart.stencil.base.fragment.BaseFragment;

public class DeviceNotFoundFragment extends BaseFragment {
    private TextView descView;
    private DeviceStateClick stateClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the listener null, so tapping the
        // link then does nothing.
        if (context instanceof DeviceStateClick) {
            stateClickListener = (DeviceStateClick) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_bluescan_device_not_find, container, false);
        bindViews(contentView);
        return contentView;
    }

    private void bindViews(View contentView) {
        descView = contentView.findViewById(R.id.tvDeviceStateDesc);
        setupDescText();
    }

    private void setupDescText() {
        String desc1 = getString(R.string.ty_activator_reset_guide_text1);
        String desc2 = getString(R.string.ty_activator_reset_guide_text1_link);

        int flag = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
        // With a 10-character desc1 and a 4-character desc2, the colour span covers [0,10) and the
        // clickable span covers [10,14).
        int pos1 = desc1.length();
        int pos2 = desc1.length() + desc2.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(desc1);
        spannable.append(desc2);

        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.config_495054)), 0, pos1, flag);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_1989FA));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                if (stateClickListener != null) {
                    stateClickListener.onStateClick();
                }
            }
        }, pos1, pos2, flag);
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the selection background shown on press.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        descView.setHighlightColor(Color.TRANSPARENT);
        descView.setText(spannable);
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    public interface DeviceStateClick {
        void onStateClick();
    }
}
