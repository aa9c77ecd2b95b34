/*
 * Drives Bluetooth mesh activation for a batch of scanned devices and reports each outcome through
 * the base model's resultSuccess and resultError with integer codes. Callers first obtain a
 * BlueMeshBean with findOrCreateMesh or createMesh, then pass it to addMeshDevice, and end a run
 * with stopMeshConfig or onDestroy. Activator callbacks add to configuredDevices on success and to
 * pendingMacs on a per-device failure. getConfigProgress counts both sets, so callers can tell how
 * many scanned devices have been handled.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshActivatorListener;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.blemesh.builder.TuyaBlueMeshActivatorBuilder;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.config.mesh.model.IAddMeshModel;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.bluemesh.IRequestMeshListCallback;
import com.tuya.smart.sdk.api.bluemesh.ITuyaBlueMeshActivator;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AddMeshDeviceModel extends BaseModel implements IAddMeshModel {

    /**
     * Holds the run's start in milliseconds while activation runs; onFinish overwrites it with the
     * elapsed time.
     */
    long startTime;
    //子设备s
    protected ArrayList<DeviceBean> configuredDevices =  new ArrayList<DeviceBean>();
    /**
     * MACs that failed activation; a later success for the same MAC removes it again.
     */
    protected Set<String> pendingMacs =  new HashSet<>();
    protected Set<String> alreadyBoundMacs =  new HashSet<>();

    /**
     * Current activation session; null until addMeshDevice runs and again after stopMeshConfig.
     */
    protected ITuyaBlueMeshActivator activator;

    /**
     * searchDevices is handed to the activator, while searchResults is the copy read by
     * getSearchResults and by index and MAC lookups; both start with the same entries.
     */
    protected ArrayList<SearchDeviceBean> searchDevices = new ArrayList<>();
    protected ArrayList<SearchDeviceBean> searchResults = new ArrayList<>();

    public AddMeshDeviceModel(Context context, SafeHandler mHandler,final ArrayList<SearchDeviceBean> searchDevices) {
        super(context, mHandler);
        this.searchDevices.addAll(searchDevices);
        this.searchResults.addAll(searchDevices);
    }

    /**
     * Stops the client and activator but keeps the activator reference, unlike stopMeshConfig,
     * which also nulls it so a second call does nothing.
     */
    @Override
    public void onDestroy() {
        configuredDevices.clear();
        if (activator != null) {
            TuyaHomeSdk.getTuyaBlueMeshClient().stopClient();
            activator.stopActivator();
        }
    }

    public void stopMeshConfig(){
        if (activator != null) {
            TuyaHomeSdk.getTuyaBlueMeshClient().stopClient();
            activator.stopActivator();
            activator = null;
        }
    }

    public void addMeshDevice(final BlueMeshBean bean){
        L.d("AddMeshDeviceModel lumi","addMeshDevice :"+bean.getCode()+"  pw:"+bean.getMeshId());

        // The timeout grows by 15 for each device beyond five: 8 devices give 100 + 3 × 15 = 145,
        // and five or fewer keep 100.
        int timeOut = 100;
        if (searchDevices.size() > 5){
            timeOut = timeOut + (searchDevices.size() - 5) * 15;
        }

        TuyaBlueMeshActivatorBuilder builder = new TuyaBlueMeshActivatorBuilder()
            .setSearchDeviceBeans(searchDevices)
            .setVersion("1.0")
            .setBlueMeshBean(bean)
            .setTimeOut(timeOut)
            .setTuyaBlueMeshActivatorListener(new ITuyaBlueMeshActivatorListener() {
                @Override
                public void onSuccess(String mac, DeviceBean deviceBean) {
                    L.d("AddMeshDeviceModel lumi","subDevBean onSuccess mac: "+mac+"   "+deviceBean.getName());
                    // Removing the MAC from pendingMacs keeps a device that failed earlier from
                    // being counted twice by getConfigProgress; the result joins device id and MAC
                    // with a pipe.
                    configuredDevices.add(deviceBean);
                    pendingMacs.remove(mac);
                    resultSuccess(19, deviceBean.getDevId()+ "|"+ mac);
                }

                @Override
                public void onError(String mac,String errorCode, String errorMsg) {
                    L.d("AddMeshDeviceModel lumi","config mesh error" + errorCode + " " + errorMsg);
                    // Code 103 stops the whole session and is reported as an error; any other code
                    // is a per-device failure, reported through resultSuccess with the MAC and
                    // without stopping the activator.
                    if (errorCode.equals("103")) {
                        activator.stopActivator();
                        resultError(23, errorCode, errorMsg);
                    } else {
                        // A failure without a MAC cannot be tracked per device, so it is dropped
                        // without a report.
                        if (TextUtils.isEmpty(mac)) return;
                        if (errorCode.equals("20019")) alreadyBoundMacs.add(mac);
                        pendingMacs.add(mac);
                        resultSuccess(20, mac);
                    }
                }

                @Override
                public void onFinish() {
                    // After this, startTime holds the elapsed milliseconds, not the start.
                    startTime = System.currentTimeMillis() - startTime;
                    L.d("AddMeshDeviceModel lumi","mesh config cost： " +  startTime);
                    resultSuccess(22, null);
                }
            });

        startTime = System.currentTimeMillis();
        activator = TuyaHomeSdk.getTuyaBlueMeshConfig().newActivator(builder);
        activator.startActivator();

    }

    /**
     * Refreshes each device name from the SDK's cached device data, keeps the old name when no
     * cached bean exists, and returns the live list rather than a copy.
     */
    synchronized public ArrayList<DeviceBean> getConfiguredDevices(){
        for(DeviceBean deviceBean : configuredDevices){
            DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.getDevId());
            if(null != bean){
                deviceBean.setName(bean.getName());
            }
        }
        return configuredDevices;
    }

    public int getConfigProgress(){
        // Successes plus outstanding failures: 4 configured and 2 pending give 6.
        int progress = configuredDevices.size() + pendingMacs.size();
        L.e("AddMeshDeviceModel lumi" , "getConfigProgress addsize:" + configuredDevices.size() + "    progress:"+ progress);
        return progress;
    }

    public ArrayList<SearchDeviceBean> getSearchResults(){
        return this.searchResults;
    }

    public String getMeshCode(BlueMeshBean bean) {
        L.d("AddMeshDeviceModel lumi" , "code:" + bean.getCode());
        return bean.getCode();
    }

    /**
     * Creates a mesh in the current home: success reports code 17 with the new bean, code 103 maps
     * to 23, and any other error maps to 18.
     */
    public void createMesh(final String name){
        L.d("AddMeshDeviceModel lumi","createMesh:"+name);
        TuyaHomeSdk.newHomeInstance(CurrentHomeHelper.getCurrentHomeId()).createBlueMesh(name,new ITuyaResultCallback<BlueMeshBean>() {
            @Override
            public void onSuccess(BlueMeshBean result) {
                L.d("AddMeshDeviceModel lumi","createMesh success id:"+result.getMeshId() +" name："+result.getName());
                resultSuccess(17,result);
            }

            @Override
            public void onError(String code, String error) {
                L.e("AddMeshDeviceModel lumi","createMesh fail:"+code+" "+error);
                if (code.equals("103")) {
                    resultError(23,code,error);
                } else {
                    resultError(18,code,error);
                }
            }
        });
    }

    /**
     * Reuses the first mesh the current home already has and otherwise falls back to createMesh,
     * so a success reports code 17 with a BlueMeshBean on either path.
     */
    public void findOrCreateMesh(final String name){
        TuyaHomeSdk.getMeshInstance().requestMeshList(CurrentHomeHelper.getCurrentHomeId(), new IRequestMeshListCallback() {
            @Override
            public void onSuccess(ArrayList<BlueMeshBean> result) {
                if (result != null && !result.isEmpty()) resultSuccess(17,result.get(0));
                else createMesh(name);
            }

            @Override
            public void onError(String errorCode, String error) {
                if (errorCode.equals("103")) {
                    resultError(23, errorCode, error);
                } else {
                    resultError(18, errorCode, error);
                }
            }
        });
    }
}
