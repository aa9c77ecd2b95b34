/*
 * A React Native view group that holds a tooltip visibility flag, read back by getTooltip_2, and
 * public tooltip x and y fields. Nothing in the class acts on them.
 */
package unnamed;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

public class TooltipViewGroup extends ReactViewGroup {

    private boolean tooltipVisible = false;
    public int tooltipX;
    public int tooltipY;

    public TooltipViewGroup(Context context) {
        super(context);
    }

    public void setTooltip(boolean tooltipVisible) {
        this.tooltipVisible = tooltipVisible;
    }

    public boolean getTooltip_2() {
        return tooltipVisible;
    }
}
