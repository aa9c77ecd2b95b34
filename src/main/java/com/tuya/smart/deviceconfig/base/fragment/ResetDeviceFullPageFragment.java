/*
 * Shows a one-page reset guide for the first link mode of the current home: step text, a looping
 * GIF, a confirmation checkbox, and optional video and help links, all read from the shared guide
 * model. The checkbox gates the next button, which routes to the Wi-Fi configuration page. A tap
 * on the switch-step text either swaps this fragment for the multi-step guide or opens a help
 * page. The choice rests on hasSwitchStepTip, which showGuideLinks sets at start-up and again
 * through the callback handed to the model's load.
 */
package com.tuya.smart.deviceconfig.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.deviceconfig.R;
import com.tuya.smart.deviceconfig.base.activity.ConfigPlayVideoActivity;
import com.tuya.smart.deviceconfig.viewutil.GifPlayView;
import com.tuya.smart.uispecs.component.CheckBoxWithAnim;
import com.tuyasmart.stencil.base.fragment.BaseFragment;

import unnamed.ActivatorPageRouter;
import unnamed.CurrentHomeManager;
import unnamed.HelpPageNavigator;
import unnamed.LinkModeGuideModel;
import unnamed.LinkModeGuideService;

public class ResetDeviceFullPageFragment extends BaseFragment {

    private TextView titleView;
    private GifPlayView gifPlayView;
    private TextView switchStepView;
    private CheckBoxWithAnim checkBox;
    private TextView confirmDescView;
    private TextView nextView;
    private TextView stepView;
    private ImageView videoImage;
    private ImageView switchStepImage;
    private LinearLayout checkBoxLayout;


    /**
     * Shared guide model and link mode type, fixed in initViews; every click handler reads the
     * guide for this one type.
     */
    private LinkModeGuideModel linkModeGuide;
    private int linkModeType;
    /**
     * True only when the guide has steps and no help URL; then the switch-step text leads to the
     * multi-step fragment instead of a help page.
     */
    private boolean hasSwitchStepTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.config_fragment_reset_device_full_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View contentView) {
        titleView = contentView.findViewById(R.id.tvTitle);
        gifPlayView = contentView.findViewById(R.id.gifPlayView);
        switchStepView = contentView.findViewById(R.id.tvSwitchStep);
        checkBox = contentView.findViewById(R.id.checkbox);
        confirmDescView = contentView.findViewById(R.id.tvConfirmDesc);
        nextView = contentView.findViewById(R.id.tvNext);
        stepView = contentView.findViewById(R.id.tvStep);
        videoImage = contentView.findViewById(R.id.ivVideo);
        switchStepImage = contentView.findViewById(R.id.ivSwitchStep);
        checkBoxLayout = contentView.findViewById(R.id.llCheckBox);

        linkModeGuide = LinkModeGuideService.Companion.getGuideModel();
        // Only the first configured link mode type is used, so the list must hold at least one
        // entry.
        linkModeType = CurrentHomeManager.getConfigInfo().getLinkModeTypes().get(0);

        stepView.setText(linkModeGuide.getStepText(linkModeType));
        gifPlayView.setSource(linkModeGuide.getGifSource(linkModeType));
        confirmDescView.setText(linkModeGuide.getConfirmText(linkModeType));
        // The source is set just above, so playback starts with this mode's GIF.
        gifPlayView.startPlay();

        stepView.setVisibility(View.VISIBLE);
        // The same method runs once now, so the links reflect what the model already holds before
        // load calls back.
        linkModeGuide.load(linkModeType, this::showGuideLinks);
        showGuideLinks();

        switchStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                // Read at click time, so a later callback from load changes where this tap goes.
                if (hasSwitchStepTip) {
                    onSkipClick();
                } else {
                    openHelpPage(linkModeGuide.getHelpUrl(linkModeType));
                }
            }
        });
        // Unlike the text, the image always opens the multi-step guide, whatever the flag says.
        switchStepImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                onSkipClick();
            }
        });
        checkBox.setOnCheckedChangeListener(new CheckBoxWithAnim.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckBoxWithAnim checkBox, boolean isChecked) {
                // Next stays usable only while the box is checked, so the user must confirm the
                // reset before moving on.
                nextView.setEnabled(isChecked);
            }
        });
        confirmDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                // Tapping the description toggles the box with its animation, and that fires the
                // listener above and updates the next button.
                checkBox.setCheckedWithAnim(!checkBox.isChecked(), true);
            }
        });
        checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                checkBox.setCheckedWithAnim(!checkBox.isChecked(), true);
            }
        });
        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                // The GIF view goes along with the video URL to the video screen.
                ConfigPlayVideoActivity.Companion.onStartActivity(getActivity(), linkModeGuide.getVideoUrl(linkModeType), gifPlayView);
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                ActivatorPageRouter.open(getActivity(), ActivatorPageRouter.PAGE_WIFI_CONFIG);
            }
        });
    }

    /** The video button when the guide has a video; the help link in place of the steps' when it has a help page. */
    private void showGuideLinks() {
        // For example, three steps and an empty help URL give true, and a tap skips to the steps;
        // any non-empty help URL gives false, and a tap opens that help page.
        hasSwitchStepTip = !linkModeGuide.getSteps(linkModeType).isEmpty() && TextUtils.isEmpty(linkModeGuide.getHelpUrl(linkModeType));
        videoImage.setVisibility(TextUtils.isEmpty(linkModeGuide.getVideoUrl(linkModeType)) ? View.GONE : View.VISIBLE);
        // When the flag is true, the text keeps whatever the layout gave it.
        if (!hasSwitchStepTip) {
            switchStepView.setText(getString(R.string.ty_activator_reset_device_help));
        }
    }

    private void openHelpPage(String url) {
        HelpPageNavigator.open(getContext(), url, "");
    }

    private void onSkipClick() {
        // Swaps this fragment for the multi-step guide in the same container, found by this
        // fragment's id; with no back-stack entry, Back does not bring this page back.
        getParentFragmentManager().beginTransaction().replace(getId(), new ResetDeviceMutiStepFragment()).commit();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

}
