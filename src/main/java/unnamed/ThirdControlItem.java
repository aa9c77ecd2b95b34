/*
 * Stores the list of ThirdControlBean handed to its setter, as given, on top of what BaseBean
 * provides.
 */
package unnamed;

import com.tuya.smart.panel.base.bean.ThirdControlBean;

import java.util.List;

/**
 * The third-party controls of a device.
 */
public class ThirdControlItem extends BaseBean {
    private List<ThirdControlBean> thirdControlBeans;

    public void setThirdControlBeans(List<ThirdControlBean> thirdControlBeans) {
        this.thirdControlBeans = thirdControlBeans;
    }
}
