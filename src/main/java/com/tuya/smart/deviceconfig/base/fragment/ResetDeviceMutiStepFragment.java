/*
 * Shows the reset steps of the current home's first link mode as pages of a pager with swiping
 * turned off. Pages change only through the public previousStep and nextStep. A step indicator
 * follows the selected page. nextStep on the last page opens the Wi-Fi configuration page instead
 * of advancing. With no steps, the adapter is never set, and both step methods then do nothing.
 */
package com.tuya.smart.deviceconfig.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.activator.guide.api.bean.LinkModeStepBean;
import com.tuya.smart.deviceconfig.R;
import com.tuya.smart.deviceconfig.viewutil.CustomViewPager;
import com.tuya.smart.deviceconfig.viewutil.StepIndicator;
import com.tuyasmart.stencil.base.fragment.BaseFragment;

import java.util.List;

import unnamed.ActivatorPageRouter;
import unnamed.CurrentHomeManager;
import unnamed.LinkModeGuideModel;
import unnamed.LinkModeGuideService;
import unnamed.ResetStepPagerAdapter;

public class ResetDeviceMutiStepFragment extends BaseFragment {
    private CustomViewPager viewPager;
    private StepIndicator stepIndicator;

    private LinkModeGuideModel guideModel;
    private int linkModeType;
    private ResetStepPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.config_fragment_reset_device_step_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.mViewPager);
        stepIndicator = view.findViewById(R.id.mStepIndicator);
        guideModel = LinkModeGuideService.Companion.getGuideModel();
        linkModeType = CurrentHomeManager.getConfigInfo().getLinkModeTypes().get(0);

        List<LinkModeStepBean> linkModeStepBeanList = guideModel.getSteps(linkModeType);
        // Returning early leaves the pager without an adapter; changeStep checks for that and so
        // stays a no-op.
        if (linkModeStepBeanList == null || linkModeStepBeanList.isEmpty()) {
            return;
        }
        pagerAdapter = new ResetStepPagerAdapter(getChildFragmentManager(), linkModeStepBeanList, guideModel.getVideoUrl(linkModeType), linkModeType);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is off, so steps advance only through nextStep and previousStep.
        viewPager.setPagingEnabled(false);
        // A limit equal to the step count keeps every step page alive while the user moves between
        // them.
        viewPager.setOffscreenPageLimit(linkModeStepBeanList.size());
        stepIndicator.setCount(linkModeStepBeanList.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator highlights the page index that the pager reports as selected.
                stepIndicator.setSelected(position);
            }
        });
    }


    public void previousStep() {
        changeStep(false);
    }

    private void changeStep(boolean isForward) {
        // Guards the no-steps case left by initViews.
        if (viewPager.getAdapter() == null) {
            return;
        }
        viewPager.setCurrentItem(isForward ? viewPager.getCurrentItem() + 1 : viewPager.getCurrentItem() - 1);
    }

    public void nextStep() {
        // With three steps, item 2 equals 3 - 1, so the last step opens the Wi-Fi configuration
        // page instead of moving to item 3.
        if (pagerAdapter != null && viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            ActivatorPageRouter.open(getActivity(), ActivatorPageRouter.PAGE_WIFI_CONFIG);
            return;
        }
        changeStep(true);
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

}
