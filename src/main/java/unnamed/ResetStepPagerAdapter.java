/*
 * Gives the pager one freshly built ResetDeviceSingleStepFragment per step. Each fragment gets its
 * step, whether it is the first or last page, the guide video URL and the link mode as arguments.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tuya.smart.activator.guide.api.bean.LinkModeStepBean;
import com.tuya.smart.deviceconfig.base.fragment.ResetDeviceSingleStepFragment;

import java.util.List;

/**
 * The pages of a reset guide, one per step.
 */
public class ResetStepPagerAdapter extends FragmentStatePagerAdapter {
    private final List<LinkModeStepBean> steps;
    private final String videoUrl;
    private final int linkMode;

    public ResetStepPagerAdapter(FragmentManager fm, List<LinkModeStepBean> steps, String videoUrl, int linkMode) {
        // With this behaviour only the visible page reaches the resumed state, and pages off
        // screen stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.steps = steps;
        this.videoUrl = videoUrl;
        this.linkMode = linkMode;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putSerializable("model", steps.get(position));
        // With a single step both isFirst and isLast are true; with three steps, position 2 is the
        // last.
        args.putBoolean("isFirst", position == 0);
        args.putBoolean("isLast", position == steps.size() - 1);
        args.putString("video_url", videoUrl);
        args.putInt("link_mode", linkMode);
        ResetDeviceSingleStepFragment fragment = new ResetDeviceSingleStepFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // An empty step list gives a pager with no pages.
        return steps.size();
    }
}
