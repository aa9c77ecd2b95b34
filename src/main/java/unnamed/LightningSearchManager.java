/*
 * Polls the cloud's lightning list for the given server ids on a main-thread handler, starting at
 * once and repeating every interval until the deadline passes or stopSearch runs. Each response's
 * devices go through a set of reported uuids, so each device reaches the callback once per search.
 * The poll field is shared by the runnable and stopSearch: nulling it ends the rescheduling.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.activator.core.api.ITyLightningSearchManager;
import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean;
import com.tuya.smart.activator.core.api.callback.IDataResponse;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lightning search: asks the cloud, until the time is up, which waiting devices the given devices of the home
 * heard, and reports each device once a search.
 */
public class LightningSearchManager implements ITyLightningSearchManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Business business = new Business();
    private final Set<String> reported = new HashSet<>();
    private Runnable poll;

    @Override
    public void startSearch(final List<String> serverIds, long timeoutSeconds, final long intervalSeconds, final IDataResponse<SearchDeviceInfoBean> response) {
        // A 60 s timeout gives a deadline 60000 ms ahead; only rescheduling checks it, so a
        // request already sent can still report.
        final long deadline = System.currentTimeMillis() + timeoutSeconds * 1000;
        // Cleared here, so a new search reports devices the previous search already found.
        reported.clear();
        poll = new Runnable() {
            @Override
            public void run() {
                ApiParams params = new ApiParams("tuya.m.device.lightning.list", "1.0");
                params.putPostData("serverIds", serverIds);
                business.asyncArrayList(params, SearchDeviceInfoBean.class, new Business.ResultListener<ArrayList<SearchDeviceInfoBean>>() {
                    @Override
                    public void onFailure(BusinessResponse resp, ArrayList<SearchDeviceInfoBean> devices, String apiName) {
                        next();
                    }

                    @Override
                    public void onSuccess(BusinessResponse resp, ArrayList<SearchDeviceInfoBean> devices, String apiName) {
                        for (SearchDeviceInfoBean device : devices) {
                            if (reported.add(device.getUuid())) {
                                response.onResponse(device);
                            }
                        }
                        next();
                    }
                });
            }

            private void next() {
                // Failures reschedule too, so one failed request does not end the search; a null
                // poll means stopSearch ran.
                if (poll != null && System.currentTimeMillis() < deadline) {
                    handler.postDelayed(poll, intervalSeconds * 1000);
                }
            }
        };
        handler.post(poll);
    }

    @Override
    public void stopSearch() {
        // Drops a pending poll; with poll null, a callback still arriving will not schedule
        // another.
        handler.removeCallbacks(poll);
        poll = null;
        business.cancelAll();
    }
}
