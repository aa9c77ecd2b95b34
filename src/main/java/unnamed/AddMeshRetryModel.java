/*
 * Extends the mesh activation model with single-device retries and with restoring progress from an
 * earlier run. The second constructor seeds configuredDevices, pendingMacs and alreadyBoundMacs
 * from saved lists. retryAddMeshDevice reactivates one scanned device, moving its MAC out of the
 * pending and bound sets into retryingMacs until its callback fires. getUnconfiguredDevices and
 * findSearchDeviceByMac read searchResults to pick devices for the next attempt.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshActivatorListener;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.blemesh.builder.TuyaBlueMeshActivatorBuilder;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddMeshRetryModel extends AddMeshDeviceModel {
    /**
     * Holds at most the one MAC being retried, because each retry clears it before adding.
     */
    protected Set<String> retryingMacs =  new HashSet<>();

    public AddMeshRetryModel(Context context, SafeHandler mHandler,
        ArrayList<SearchDeviceBean> searchDevices) {
        super(context, mHandler, searchDevices);
    }

    /**
     * Duplicate MACs in the saved lists collapse into one set entry, so getConfigProgress counts
     * each MAC once.
     */
    public AddMeshRetryModel(Context context, SafeHandler mHandler,
        ArrayList<SearchDeviceBean> searchDevices,
        ArrayList<DeviceBean> configuredDevices, ArrayList<String> pendingMacs,
        ArrayList<String> alreadyBoundMacs) {
        super(context, mHandler, searchDevices);
        this.configuredDevices.clear();
        this.pendingMacs.clear();
        this.alreadyBoundMacs.clear();
        this.configuredDevices.addAll(configuredDevices);
        this.pendingMacs.addAll(pendingMacs);
        this.alreadyBoundMacs.addAll(alreadyBoundMacs);

    }

    /**
     * Compares with TextUtils.equals, which accepts a null MAC on either side.
     */
    public boolean isAlreadyBound(SearchDeviceBean deviceBean){
        for(String bindMac : alreadyBoundMacs){
            if(TextUtils.equals(bindMac, deviceBean.getMacAdress())){
                return true;
            }
        }
        return false;
    }

    public List<SearchDeviceBean> getUnconfiguredDevices(){
        List<SearchDeviceBean> unconfiguredDevices = new ArrayList<>();
        int configProgress = getConfigProgress();
        // Treats the first progress + retrying entries of searchResults as handled and returns the
        // rest in order: 10 results with 3 configured, 2 pending and 1 retrying start at 6 and
        // return indices 6 to 9, and a start at or past the size gives an empty list.
        int startIndex = configProgress + retryingMacs.size();
        for(int i=startIndex;i< searchResults.size(); i++){
            unconfiguredDevices.add(searchResults.get(i));
        }
        return unconfiguredDevices;
    }

    public void retryAddMeshDevice(final SearchDeviceBean device, final BlueMeshBean bean){
        L.d("AddMeshDeviceModel lumi","retryAddMeshDevice :"+bean.getCode()+"  pw:"+bean.getMeshId());

        ArrayList<SearchDeviceBean> deviceBeans = new ArrayList<>();
        deviceBeans.add(device);
        // Taking the MAC out of both sets stops getConfigProgress from counting the device during
        // the retry; retryingMacs counts it instead.
        alreadyBoundMacs.remove(device.getMacAdress());
        pendingMacs.remove(device.getMacAdress());
        retryingMacs.clear();
        retryingMacs.add(device.getMacAdress());
        // A single device gets a fixed timeout of 50 instead of the size-based one.
        TuyaBlueMeshActivatorBuilder builder = new TuyaBlueMeshActivatorBuilder()
            .setSearchDeviceBeans(deviceBeans)
            .setVersion("1.0")
            .setBlueMeshBean(bean)
            .setTimeOut(50)
            .setTuyaBlueMeshActivatorListener(new ITuyaBlueMeshActivatorListener() {
                @Override
                public void onSuccess(String mac, DeviceBean deviceBean) {
                    L.d("AddMeshDeviceModel lumi","subDevBean onSuccess mac: "+mac+"   "+deviceBean.getName());
                    configuredDevices.add(deviceBean);
                    pendingMacs.remove(mac);
                    retryingMacs.remove(mac);
                    resultSuccess(19, deviceBean.getDevId() + "|" + mac);
                }

                @Override
                public void onError(String mac,String errorCode, String errorMsg) {
                    L.d("AddMeshDeviceModel lumi","config mesh error" + errorCode + " " + errorMsg);
                    // The MAC leaves retryingMacs first on every error path, including the
                    // empty-MAC return.
                    retryingMacs.remove(mac);
                    if (errorCode.equals("103")) {
                        // Unlike the base model, a 103 abort puts the MAC back into pendingMacs,
                        // so the device still counts as handled.
                        pendingMacs.add(mac);
                        activator.stopActivator();
                        resultError(23, errorCode, errorMsg);
                    } else {
                        if (TextUtils.isEmpty(mac)) return;
                        //错误码 20019，20011，20013 视为已绑定
                        if (errorCode.equals("20019") || errorCode.equals("20011") || errorCode.equals("20013")) {
                            // Three codes mark the device as bound here, where the base model
                            // checks only 20019.
                            alreadyBoundMacs.add(mac);
                        }
                        pendingMacs.add(mac);
                        resultSuccess(20, mac);
                    }
                }

                @Override
                public void onFinish() {
                    startTime = System.currentTimeMillis() - startTime;
                    L.d("AddMeshDeviceModel lumi","mesh config cost： " + startTime);
                    resultSuccess(22, null);
                }
            });

        startTime = System.currentTimeMillis();
        activator = TuyaHomeSdk.getTuyaBlueMeshConfig().newActivator(builder);
        activator.startActivator();
    }

    /**
     * Returns the first scanned device with that MAC, or null when none matches.
     */
    public SearchDeviceBean findSearchDeviceByMac(String mac) {
        for(SearchDeviceBean searchDeviceBean: searchResults){
            if(TextUtils.equals(mac, searchDeviceBean.getMacAdress())){
                return searchDeviceBean;
            }
        }
        return null;
    }
}
