/*
 * Drives device discovery and provisioning for the current home. It searches for gateways,
 * Bluetooth devices and lightning-scan devices, and it runs sub-device, automatic, gateway-router
 * and EZ Wi-Fi activators. Each find or activation is passed up as a result with a numeric code
 * through resultSuccess or resultError. The automatic, gateway-router and EZ Wi-Fi activators
 * first go through runWithActiveToken, which fetches one active token and caches it in the
 * companion object, so all instances share it until clearActiveToken. Every activator, searcher
 * and scanner is kept in a field, so a restart stops the previous one and the stop methods and
 * onDestroy can reach it. Bluetooth activation can add a handler polling loop that reports through
 * ActiveListenerWrapper.
 */
package unnamed

import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSONArray
import com.tuya.smart.activator.core.api.ITyActiveManager
import com.tuya.smart.activator.core.api.ITyLightningSearchManager
import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.callback.IDataResponse
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener
import com.tuya.smart.android.ble.api.ScanDeviceBean
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.hardware.bean.HgwBean
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.TuyaSmartNetWork
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.android.user.api.ICommonConfigCallback
import com.tuya.smart.android.user.api.IQurryDomainCallback
import com.tuya.smart.android.user.bean.CommonConfigBean
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.config.ble.api.BleConfigService
import com.tuya.smart.config.ble.api.OnScanListener
import com.tuya.smart.deviceconfig.base.bean.DeviceScanConfigBean
import com.tuya.smart.deviceconfig.base.bean.GwInfoBean
import com.tuya.smart.deviceconfig.base.bean.ProductInfoBean
import com.tuya.smart.deviceconfig.utils.wifiutil.Wifi
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.api.IGwSearchListener
import com.tuya.smart.home.sdk.api.ITuyaGwSearcher
import com.tuya.smart.home.sdk.builder.ActivatorBuilder
import com.tuya.smart.home.sdk.builder.TuyaAutoConfigActivatorBuilder
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder
import com.tuya.smart.interior.config.bean.ActiveTokenBean
import com.tuya.smart.interior.config.bean.ConfigDevResp
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaActivator
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable

/**
 * 设备激活模型
 * 处理网关搜索、子设备激活、自动配网、蓝牙配网等设备激活流程
 */
class DeviceActivationModel(ctx: Context, handler: SafeHandler) : BaseModel(ctx, handler) {

    /**
     * Network helper used for the token, product-info, config-device and share requests; it is
     * created on first access and torn down in onDestroy.
     */
    private val mBusiness: ConfigBusiness by lazy { ConfigBusiness() }
    /**
     * Read once on first access and then fixed for this instance, so a later change of the current
     * home is not seen. A value of 0 makes the device-list helpers and bindNewConfigDev return
     * early.
     */
    private val mHomeId: Long by lazy {
        (ServiceRegistry.getInstance()
            .getService(AbsFamilyService::class.java.name) as AbsFamilyService).currentHomeId
    }
    /**
     * 2 * 60 * 1000 = 120000 ms. Once this much time has passed since startTime, the next poll
     * response ends polling through reportResult.
     */
    private val resultTimeoutMs = 2 * 60 * 1000L

    /**
     * Delay between one poll response and the next query. Each query is sent only after the
     * previous one has answered, so queries within one loop do not overlap.
     */
    private val retryDelayMs = 2000L
    /**
     * Holds the gateway search subscription so onDestroy can dispose it. Disposing also runs the
     * search's cancellable, which unregisters its listener.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Gateways already emitted, keyed by gateway id. Nothing here removes entries, so a gateway
     * seen once is not emitted again by later searches of this instance.
     */
    private val foundGateways = HashMap<String, HgwBean>()
    /**
     * Results of searchGateways, one entry per emitted gateway, in arrival order.
     */
    private val gwInfoList = ArrayList<GwInfoBean>()

    /**
     * At most one activator of each kind is kept. Each start method stops the stored one before
     * replacing it, because otherwise the old reference would be lost and the stop methods could
     * no longer reach it.
     */
    private var subDevActivator: ITuyaActivator? = null
    private var autoConfigActivator: ITuyaActivator? = null
    private var ezWifiActivator: ITuyaActivator? = null
    private var gatewayRouterActivator: ITuyaActivator? = null
    /**
     * Set when the search observable is subscribed, so stopGwSearch can unregister its listener.
     */
    private var gwSearcher: ITuyaGwSearcher? = null
    private var lightningSearchManager: ITyLightningSearchManager? = null
    private var bleConfigService: BleConfigService? = null

    /**
     * The current poll step. It is kept in a field so it can reschedule itself, and so the wrapper
     * and stopActiveManager can remove it from the handler.
     */
    private var retryTask: Runnable? = null
    private var startTime = 0L
    private var activeManager: ITyActiveManager? = null


    /**
     * Makes stopLightningSearch act only once per start; startLightningSearch clears it again.
     */
    private var lightningStopped = false

    // region Token 管理

    companion object {
        /**
         * Kept in the companion object, so one token is shared by all instances and outlives this
         * model until clearActiveToken sets it to null.
         */
        private var activeToken: ActiveTokenBean? = null
    }

    /**
     * 获取激活 token，如果没有则先获取再执行操作
     */
    private fun runWithActiveToken(block: () -> Unit) {
        // With no cached token, the block runs only after the request succeeds with data; a failed
        // request drops it. Two calls made before the first reply each send a request, and
        // setActiveToken keeps the first token that arrives.
        if (activeToken == null) {
            requestActiveToken { token ->
                setActiveToken(token)
                block()
            }
        } else {
            block()
        }
    }

    /**
     * 请求激活 token
     */
    private fun requestActiveToken(callback: (ActiveTokenBean) -> Unit) {
        mBusiness.requestActiveToken(TokenResultListener(callback))
    }

    // endregion



    // region 设备自动激活

    /**
     * 启动设备自动激活
     */
    fun startActivation() {
        runWithActiveToken {
            if (ConnectivityChecker.isWifiConnected(mContext) &&
                ConnectivityChecker.isUnsupportedWifi(mContext).not()
            ) {
                // The saved password is read under a fixed prefix plus the SSID. For example, SSID
                // Office gives the key TY_WIFI_PASSWDOffice.
                val wifiSsid = Wifi.INSTANCE.getSsid()
                // 按当前 SSID 读取保存的 Wi-Fi 密码
                val wifiPassword = DiscoverPrefs.getString("TY_WIFI_PASSWD$wifiSsid")
                // EZ Wi-Fi starts only when both an SSID and a saved password exist. The two steps
                // below run either way.
                if (wifiSsid != null && wifiPassword != null) {
                    startEzWifiConfig(wifiSsid,wifiPassword)
                }
            }
            // By this point the token is cached, so when these steps reach runWithActiveToken
            // their blocks run at once.
            autoConfigDevices()
            startGatewayRouterConfig()

        }
    }

    /**
     * Keeps only the first token. A later token from an overlapping request is ignored until
     * clearActiveToken.
     */
    private fun setActiveToken(token: ActiveTokenBean) {
        if (activeToken == null) {
            activeToken = token
        }
    }


    /**
     * 启动子设备激活
     * 根据网关激活子设备
     * 内部实现类 SimpleActivatorListener 用于 Tuya SDK 回调
     */
    fun startSubDevActivation(gatewayId: String) {
        // Unlike the other activators, this one needs no active token; it works through the given
        // gateway id.
        val builder = TuyaGwSubDevActivatorBuilder()
            .setDevId(gatewayId)
            .setTimeOut(120)
            .setListener(object : SimpleActivatorListener() {
                override fun onActiveSuccess(devResp: DeviceBean?) {
                    resultSuccess(32,
                        toScanConfigBean(devResp, 8, null))
                }

                override fun onError(errorCode: String, errorMsg: String) {
                    // Code 1007 with a non-empty message carries a JSON array of limit beans, each
                    // reported with code 9. Code 7 becomes an error with code 33. Any other code
                    // is ignored.
                    when {
                        TextUtils.equals(errorCode, "1007") &&
                                !TextUtils.isEmpty(errorMsg) -> {
                            val limitList = JSONArray.parseArray(
                                errorMsg, TyDeviceActiveLimitBean::class.java)
                            for (limitBean in limitList) {
                                resultSuccess(9,
                                    toScanConfigBean(limitBean, 8))
                            }
                        }
                        TextUtils.equals(errorCode, "7") -> {
                            resultError(33, errorCode, errorMsg)
                        }
                    }
                }
            })
        subDevActivator?.stop()
        val activator = TuyaHomeSdk.getActivatorInstance()
            .newTuyaGwActivator()
            .newSubDevActivator(builder)
        activator.start()
        subDevActivator = activator
    }

    /**
     * 停止子设备激活
     */
    fun stopSubDevActivation() {
        subDevActivator?.stop()
    }

    // endregion

    // region 网关搜索
    /**
     * 搜索网关
     */
    fun searchGateways() {

        // Each newly found gateway is mapped through a product-info query. The result is appended
        // to gwInfoList and reported with code 80.
        disposables.add(
            createGwSearchObservable()
                .flatMap { hgwBean -> fetchGwInfo(hgwBean) }
                .subscribe { gwInfo ->
                    getGwInfoList().add(gwInfo)
                    resultSuccess(80, gwInfo)
                }
        )
    }

    /**
     * 停止网关搜索
     */
    private fun stopGwSearch() {
        // Only unregisters the listener; the subscription itself stays in disposables until
        // onDestroy.
        gwSearcher?.unRegisterGwSearchListener()
    }

    /**
     * 创建网关搜索 Observable
     */
    private fun createGwSearchObservable(): Observable<HgwBean> {
        // The searcher is created and registered only when the observable is subscribed, not when
        // this method returns.
        return Observable.create { emitter ->
            val searcher = TuyaHomeSdk.getActivatorInstance()
                .newTuyaGwActivator()
                .newSearcher()
            searcher.registerGwSearchListener(object : IGwSearchListener {
                override fun onDevFind(hgwBean: HgwBean?) {
                    if (hgwBean == null) return
                    // Gateways already in the home's device list are skipped, matched by a device
                    // id equal to the gateway id.
                    val deviceList = TuyaHomeSdk.getDataInstance()
                        .getHomeDeviceList(mHomeId)
                    for (device in deviceList) {
                        if (device.getDevId() == hgwBean.getGwId()) {
                            return
                        }
                    }
                    // Duplicates are filtered through foundGateways, so a gateway that is found
                    // repeatedly is emitted once.
                    if (foundGateways[hgwBean.getGwId()] == null) {
                        foundGateways[hgwBean.getGwId()] = hgwBean
                        emitter.onNext(hgwBean)
                    }
                }
            })
            emitter.setCancellable { searcher.unRegisterGwSearchListener() }
            gwSearcher = searcher
        }
    }

    /**
     * 获取网关信息
     */
    private fun fetchGwInfo(hgwBean: HgwBean): Observable<GwInfoBean> {
        // Emits the bean once the product query answers. On success it carries the product name
        // and icon; on failure it carries only the id and the gateway bean.
        return Observable.create { emitter ->
            val gwInfo = GwInfoBean()
            gwInfo.setId(hgwBean.getGwId())
            gwInfo.setHgwBean(hgwBean)
            val listener = GwInfoResultListener(emitter, gwInfo)
            mBusiness.queryProductInfo(
                hgwBean.getProductKey(),
                hgwBean.getGwId(),
                null,
                listener
            )
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and can change it.
     */
    fun getGwInfoList(): ArrayList<GwInfoBean> {
        return gwInfoList
    }

    // endregion

    // region 自动配网

    /**
     * 启动设备自动配网
     */
    fun autoConfigDevices() {
        // A null list (no home or no devices) skips the token request. An empty list does not, so
        // the activator still starts with no ids.
        val devIds = getAutoConfigDevIds()
        if (devIds != null) {
            runWithActiveToken {
                startAutoConfig(devIds)
            }
        }
    }

    private fun startAutoConfig(devIds: List<String>) {
        // With no token this is a no-op; runWithActiveToken normally ensures a token is set.
        val token = activeToken ?: return
        // The token string is region + token + secret with no separator. For example, region R,
        // token T and secret S give RTS.
        val builder = TuyaAutoConfigActivatorBuilder()
            .setContext(mContext)
            .setDevIds(devIds)
            .setToken("${TuyaSmartNetWork.getRegion()}${token.token}${token.secret}")
            .setListener(object : SimpleActivatorListener() {
                // A null device is reported as a null payload here, rather than as an empty bean.
                override fun onActiveSuccess(devResp: DeviceBean?) {
                    resultSuccess(48,
                        if (devResp != null) toScanConfigBean(
                            devResp, 1, activeToken) else null)
                }
            })
        autoConfigActivator?.stop()
        val activator = TuyaHomeSdk.getActivatorInstance()
            .newAutoConfigDevActivator(builder)
        activator.start()
        autoConfigActivator = activator
    }

    /**
     * 停止自动配网
     */
    private fun stopAutoConfig() {
        autoConfigActivator?.stop()
    }

    /**
     * 获取需要自动配网的设备 ID 列表
     */
    private fun getAutoConfigDevIds(): List<String>? {
        val homeId = mHomeId
        // Returns null when no home is selected or the home has no devices; otherwise it returns a
        // list that may be empty.
        if (homeId == 0L) {
            return null
        }
        val devIds = mutableListOf<String>()
        val homeDevList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId)
        if (homeDevList == null || homeDevList.isEmpty()) {
            return null
        }
        for (device in homeDevList) {
            // Keeps online devices whose devAttribute has bit value 1 set. Attribute 9 passes (9
            // and 1 = 1); attribute 8 does not (8 and 1 = 0).
            if (device.devAttribute and 1 > 0 && device.isOnline) {
                devIds.add(device.devId)
            }
        }
        return devIds
    }

    // endregion

    // region 网关路由配网

    /**
     * 启动网关路由设备配网
     */
    fun startGatewayRouterConfig() {
        val devIds = getGatewayRouterDevIds()
        if (devIds != null) {
            runWithActiveToken {
                startGatewayRouterDev(devIds)
            }
        }
    }

    private fun startGatewayRouterDev(devIds: List<String>) {
        val token = activeToken ?: return
        val builder = TuyaAutoConfigActivatorBuilder()
            .setContext(mContext)
            .setDevIds(devIds)
            .setToken("${TuyaSmartNetWork.getRegion()}${token.token}${token.secret}")
            .setListener(object : SimpleActivatorListener() {
                override fun onActiveSuccess(devResp: DeviceBean?) {
                    // Zigbee sub-devices are tagged type 8 and everything else type 1. A null
                    // device takes the else branch and yields an empty bean.
                    if (devResp != null && devResp.isZigBeeSubDev) {
                        resultSuccess(64,
                            toScanConfigBean(devResp, 8, activeToken))
                    } else {
                        resultSuccess(64,
                            toScanConfigBean(devResp, 1, activeToken))
                    }
                }
            })
        gatewayRouterActivator?.stop()
        val activator = TuyaHomeSdk.getActivatorInstance()
            .newGatewayRouterDevActivator(builder)
        activator.start()
        gatewayRouterActivator = activator
    }

    /**
     * 停止网关路由配网
     */
    private fun stopGatewayRouterConfig() {
        gatewayRouterActivator?.stop()
    }

    /**
     * 获取需要网关路由配网的设备 ID 列表
     */
    private fun getGatewayRouterDevIds(): List<String>? {
        val homeId = mHomeId
        if (homeId == 0L) {
            return null
        }
        val devIds = mutableListOf<String>()
        val homeDevList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId)
        if (homeDevList.isNullOrEmpty()) {
            return null
        }
        for (device in homeDevList) {
            // Uses bit value 8 instead. Attribute 9 (9 and 8 = 8) is selected both here and by
            // getAutoConfigDevIds, while attribute 1 is selected only there.
            if (device.devAttribute and 8 > 0 && device.isOnline) {
                devIds.add(device.devId)
            }
        }
        return devIds
    }

    // endregion

    // region EzWifi 配网

    /**
     * 启动 EzWifi 配网
     */
    fun startEzWifiConfig(ssid: String, password: String?) {
        runWithActiveToken {
            startEzWifiActivator(ssid, password)
        }
    }

    private fun startEzWifiActivator(ssid: String, password: String?) {
        val token = activeToken ?: return
        // An empty SSID returns here after the token check, so no activator is started.
        if (TextUtils.isEmpty(ssid)) return
        val builder = ActivatorBuilder()
            .setSsid(ssid)
            .setContext(mContext)
            .setPassword(password)
            .setTimeOut(120)
            .setToken("${TuyaSmartNetWork.getRegion()}${token.token}${token.secret}")
            .setListener(object : SimpleActivatorListener() {
                override fun onActiveSuccess(devResp: DeviceBean?) {
                    resultSuccess(16,
                        toScanConfigBean(devResp, 1, activeToken))
                }
            })
        ezWifiActivator?.stop()
        val activator = TuyaHomeSdk.getActivatorInstance()
            .newEZWifiConfigDevActivator(builder)
        activator.start()
        ezWifiActivator = activator
    }

    /**
     * 停止 EzWifi 配网
     */
    fun stopEzWifiConfig() {
        ezWifiActivator?.stop()
    }

    // endregion

    // region 蓝牙配网

    /**
     * 启动蓝牙搜索
     */
    fun startBleScan(includeBindErrors: Boolean) {
        // The service is looked up on every call and stored, so stopBleScan stops the same
        // instance. Before any scan has started, stopBleScan does nothing.
        val service = ServiceRegistry.getInstance()
            .getService(BleConfigService::class.java.name) as BleConfigService
        val scanListener = object : EmptyScanListener() {
            override fun onDeviceFound(bean: ScanDeviceBean?) {
                // Every found device is reported with code 96, without filtering here.
                resultSuccess(96, bean)
            }
        }
        service.startScan(includeBindErrors, scanListener)
        bleConfigService = service
    }

    /**
     * 停止蓝牙搜索
     */
    fun stopBleScan() {
        bleConfigService?.stopScan()
    }

    /**
     * 激活蓝牙设备
     */
    fun activateBleDevice(
        uuid: String,
        ssid: String,
        pass: String,
        token: String,
        listener: ITyDeviceActiveListener
    ) {
        // Polling is set up only if a token is already cached, because this method never requests
        // one. The token parameter is what goes to the active builder.
        val pollToken = activeToken?.token

        var activeBuilder = ActiveBuilder().apply {
                setUuid(uuid)
                setHomeId(mHomeId)
                setSsid(ssid)
                setPassword(pass)
                setToken(token)
                setActiveMode(ActiveMode.BLE_WIFI)
            }


            // A new manager replaces the stored one on each call, so stopActiveManager reaches
            // only the latest one.
            activeManager  = ActivatorFactory.instance.getActiveManager()
            // Without a cached token, the caller's listener receives the manager's callbacks
            // directly and no polling runs.
            if (pollToken == null) {
                activeBuilder.setListener(listener)
            } else {
            val listenerWrapper = ActiveListenerWrapper(listener)
            // Polling starts before startActive, so a device configured through either path
            // reports through the same wrapper, which forwards only the first success or limit.
            pollDeviceConfig(uuid, pollToken, listenerWrapper)
            activeBuilder.setListener(listenerWrapper)
            }
            activeManager?.startActive(activeBuilder)

    }

    /**
     * 配网回调包装器
     * 确保设备激活成功或达到上限的回调只传出一次
     */
    inner class ActiveListenerWrapper(
        private val originListener: ITyDeviceActiveListener
    ) : ITyDeviceActiveListener {

        /**
         * Set by the first success or limit. Later ones are dropped, and reportResult then stops
         * forwarding errors.
         */
        private var deviceReported = false
        /**
         * The latest error seen. reportResult sends it, or a timeout error if none arrived.
         */
        private var lastError: TyDeviceActiveErrorBean? = null

        override fun onActiveSuccess(deviceBean: DeviceBean) {
            if (!deviceReported) {
                deviceReported = true
                // Success and limit are posted to the handler, whereas reportResult calls the
                // original listener directly on the calling thread.
                mHandler.post { originListener.onActiveSuccess(deviceBean) }
            }
            // Ends polling once a result is known, using the current value of retryTask.
            mHandler.removeCallbacks(retryTask)
        }

        override fun onActiveLimit(limitBean: TyDeviceActiveLimitBean) {
            if (!deviceReported) {
                deviceReported = true
                mHandler.post { originListener.onActiveLimit(limitBean) }
            }
            mHandler.removeCallbacks(retryTask)
        }

        override fun onActiveError(errorBean: TyDeviceActiveErrorBean) {
            // Errors are only recorded here, so a manager error alone neither ends polling nor
            // reaches the caller; it surfaces only through reportResult.
            lastError = errorBean
        }

        override fun onDeviceFound(devId: String) {}

        override fun onDeviceBound(devId: String) {}

        /**
         * Called by polling when the device shows up as configured. It binds the device to the
         * home, then passes the cached DeviceBean through onActiveSuccess so the once-only rule
         * applies. If the bean is not cached nothing is reported, and if no home is set neither
         * callback runs.
         */
        fun checkDeviceAndNotify(id: String) {
            // Polling stops before the bind, so a failed bind ends in reportResult rather than in
            // another poll.
            mHandler.removeCallbacks(retryTask)
            bindNewConfigDev(
                id,
                {
                    val deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(id)
                    deviceBean?.let{onActiveSuccess(it)}
                },
                { _, _ ->
                    reportResult()
                }
            )
        }

        /**
         * 把错误结果报告给原始监听器，没有记录到错误时报告超时
         */
        fun reportResult() {
            // When no error was recorded, a new error bean with the timeout code is used instead.
            val error = lastError ?: TyDeviceActiveErrorBean().apply {
                setErrCode(ActiveError.TIMEOUT.getErrorCode())
            }
            if (!deviceReported) {
                originListener.onActiveError(error)
            }
            mHandler.removeCallbacks(retryTask)
        }
    }

    private fun pollDeviceConfig(
        deviceUuid: String,
        token: String,
        listenerWrapper: ActiveListenerWrapper
    ) {
        // startTime and retryTask are fields, so a second call resets both.
        startTime = System.currentTimeMillis()

        // Each run sends one query. Its listener then reports a result, stops on a match, or posts
        // this same task again after retryDelayMs.
        retryTask = Runnable {
            mBusiness.queryConfigDevices(token, object : Business.ResultListener<ConfigDevResp> {
                override fun onFailure(resp: BusinessResponse?, data: ConfigDevResp?, err: String?) {
                    // Failures keep retrying until 120000 ms have passed. For example, a failure
                    // at 121000 ms reports, while one at 119000 ms retries after 2000 ms.
                    if (System.currentTimeMillis() - startTime > resultTimeoutMs) {
                        listenerWrapper.reportResult()
                    } else {
                        retryTask?.let{
                            mHandler.postDelayed(
                                it,
                                retryDelayMs
                            )
                        }
                    }
                }

                override fun onSuccess(resp: BusinessResponse?, data: ConfigDevResp?, err: String?) {
                    // 检查是否超时
                    if (System.currentTimeMillis() - startTime > resultTimeoutMs) {
                        listenerWrapper.reportResult()
                        return
                    }

                    // Searches the successful devices for a matching uuid. gwId is preferred, and
                    // id is used when gwId is empty.
                    data?.getSuccessDevices()?.forEach { item ->
                        if (item.uuid == deviceUuid) {
                            var devId = item.gwId
                            if (TextUtils.isEmpty(devId)) {
                                devId = item.id
                            }
                            if (!TextUtils.isEmpty(devId)) {
                                listenerWrapper.checkDeviceAndNotify(devId)
                                // forEach is inline, so this return leaves onSuccess itself and
                                // skips the reschedule below.
                                return
                            }
                        }
                    }

                    // Reached when there is no usable match yet, including a matching uuid whose
                    // ids are both empty; the query runs again after the delay.
                    retryTask?.let{

                        mHandler.postDelayed(it, retryDelayMs)
                    }
                }
            })
        }
        // The first query runs as soon as the handler processes it, with no initial delay.
        mHandler.post(retryTask)
    }


    fun stopActiveManager() {
        // Stops the latest manager and removes any pending poll step from the handler.
        activeManager?.stopActive()
        mHandler.removeCallbacks(retryTask)
    }
    // endregion

    // region Lightning 扫描

    /**
     * 启动 Lightning 设备扫描
     */
    fun startLightningSearch(lightningServerIds: List<String>) {
        // Cleared so that a later stop call actually stops this search.
        lightningStopped = false

        val manager = ActivatorFactory.instance.getLightningSearchManager()
        // Each response is reported with code 112.
        manager.startSearch(lightningServerIds, 120L, 120L, object : IDataResponse<SearchDeviceInfoBean> {
            override fun onResponse(searchBean: SearchDeviceInfoBean) {
                resultSuccess(112, searchBean)
            }
        })
        lightningSearchManager = manager
    }

    /**
     * 停止 Lightning 扫描
     */
    private fun stopLightningSearch() {
        // With this guard, calling stopSearching and then onDestroy calls stopSearch only once.
        if (!lightningStopped) {
            lightningStopped = true
            lightningSearchManager?.stopSearch()
        }
    }

    // endregion

    // region 停止方法

    /**
     * 停止所有搜索
     */
    fun stopSearching() {
        // Each stop is null-safe, so calling this before any search has started has no effect.
        stopGwSearch()
        stopBleScan()
        stopLightningSearch()
    }

    /**
     * 停止所有激活器
     */
    fun stopAllActivators() {
        stopEzWifiConfig()
        stopAutoConfig()
        stopGatewayRouterConfig()
        stopSubDevActivation()
    }

    // endregion

    // region 产品信息

    /**
     * 获取产品信息
     */
    fun fetchProductInfo(bean: DeviceScanConfigBean, uuid: String?, productId: String?, token: String?) {

        // The same bean is reported either way. Success gives code 4097, with name and icon copied
        // when data is present; failure gives code 4098 with the bean unchanged.
        mBusiness.queryProductInfo(productId, uuid, null, object : Business.ResultListener<ProductInfoBean> {
            override fun onFailure(resp: BusinessResponse?, data: ProductInfoBean?, err: String?) {
                resultSuccess(4098, bean)
            }

            override fun onSuccess(resp: BusinessResponse?, data: ProductInfoBean?, err: String?) {
                if (data != null) {
                    bean.setDeviceConfigName(data.name)
                    bean.setDeviceConfigIcon(data.icon)
                }
                resultSuccess(4097, bean)
            }
        })
    }

    // endregion

    // region 杂项

    /**
     * 清除激活 token
     */
    fun clearActiveToken() {
        // Clears the shared token for every instance. The next runWithActiveToken fetches a new
        // one, and activateBleDevice skips polling until then.
        activeToken = null
    }

    fun shareDevices(tokens: List<String>, devIds: List<String>) {
        mBusiness.shareDevices(tokens, devIds)
    }

    /**
     * 删除设备
     */
    fun removeDevice(devId: String) {
        val deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)
        if (deviceBean != null) {
            // Only devices in the local cache are removed, and the callback ignores the outcome.
            TuyaHomeSdk.newDeviceInstance(devId)?.removeDevice(DeviceRemoveCallback())
        }
    }

    /**
     * 获取常见服务 URL
     */
    fun fetchCommonServiceUrl(resultCode: Int) {
        TuyaHomeSdk.getUserInstance().getCommonServices(object : ICommonConfigCallback {
            override fun onSuccess(commonConfigBean: CommonConfigBean?) {
                if (commonConfigBean != null) {
                    // Codes 160, 161 and 162 each select one URL field. Any other code still
                    // reports, with an empty string, while a null config bean reports nothing.
                    val url = when (resultCode) {
                        160 -> commonConfigBean.method_url
                        161 -> commonConfigBean.wifi_device_url
                        162 -> commonConfigBean.search_failure_url
                        else -> ""
                    }
                    resultSuccess(4353, url)
                }
            }

            override fun onError(code: String, error: String) {
                // Failures show a toast and send no result code.
                ToastUtils.showToast(mContext, error)
            }
        })
    }

    /**
     * 查询域名
     */
    fun queryDomain(bizCode: String, key: String) {
        TuyaHomeSdk.getUserInstance().queryDomainByBizCodeAndKey(bizCode, key, object : IQurryDomainCallback {
            override fun onSuccess(url: String) {
                resultSuccess(4354, url)
            }

            override fun onError(code: String, error: String) {
                resultError(4355, code, error)
            }
        })
    }

    /**
     * 获取 Zigbee 设备列表
     */
    fun getZigbeeDevices(): List<DeviceBean> {
        val devList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(mHomeId)
        // Uses the home id that was fixed at the first access of mHomeId.
        return devList.filter { it.hasConfigZigbee() }
    }

    /**
     * 绑定新配网的设备，成功后返回设备信息
     */
    fun fetchDeviceInfo(id: String) {
        bindNewConfigDev(
            id,
            {
                val deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(id)
                // The cached bean is reported with code 4368 and may be null if it is not cached
                // yet.
                resultSuccess(4368, deviceBean)
            },
            { errorCode, errorMsg ->
                resultError(4369, errorCode, errorMsg)
            }
        )
    }
    private fun bindNewConfigDev(devId: String, onSuccess: () -> Unit, onError: (String, String) -> Unit) {
        // Without a home neither callback runs, so callers receive no result.
        if (mHomeId == 0L) {
            return
        }
        TuyaHomeSdk.newHomeInstance(mHomeId).bindNewConfigDevs(
            listOf(devId),
            object : IResultCallback {
                override fun onError(errorCode: String, errorMsg: String) {
                    onError(errorCode, errorMsg)
                }

                override fun onSuccess() {
                    onSuccess()
                }
            })
    }
    // endregion

    // region 生命周期

    /**
     * 销毁资源
     */
    override fun onDestroy() {
        // Pending poll steps are removed first, then searches and activators stop. Disposing the
        // subscriptions afterwards runs the gateway search cancellable.
        stopActiveManager()
        stopSearching()
        stopAllActivators()
        disposables.dispose()
        disposables.clear()
        mBusiness.onDestroy()
    }

    // endregion



    /**
     * 转换为扫描配置 Bean
     */
    fun toScanConfigBean(devResp: DeviceBean?, type: Int, token: ActiveTokenBean?): DeviceScanConfigBean {
        // A null device returns an empty bean with no type set.
        val bean = DeviceScanConfigBean()
        if (devResp != null) {
            bean.setDeviceType(type)
            bean.setDeviceConfigId(devResp.uuid)
            bean.setDeviceConfigName(devResp.name)
            bean.setDeviceConfigIcon(devResp.iconUrl)
            bean.setActiveTokenBean(token)
            bean.setDeviceBean(devResp)
        }
        return bean
    }

    /**
     * 转换为扫描配置 Bean（设备上限）
     */
    fun toScanConfigBean(limitBean: TyDeviceActiveLimitBean?, type: Int): DeviceScanConfigBean {
        // Limit beans carry no token or DeviceBean; instead, the limit bean itself is stored as
        // the error bean.
        val bean = DeviceScanConfigBean()
        if (limitBean != null) {
            bean.setDeviceType(type)
            bean.setDeviceConfigId(limitBean.getUuid())
            bean.setDeviceConfigName(limitBean.getName())
            bean.setDeviceConfigIcon(limitBean.getIconUrl())
            bean.setErrorRespBean(limitBean)
        }
        return bean
    }

    // region 内部实现类
    /**
     * 激活 token 请求监听器
     */
    private class TokenResultListener(
        private val callback: (ActiveTokenBean) -> Unit
    ) : Business.ResultListener<ActiveTokenBean> {

        /**
         * Failure is ignored, so the pending block in runWithActiveToken never runs and no error
         * is reported.
         */
        override fun onFailure(bizResp: BusinessResponse?, data: ActiveTokenBean?, msg: String?) {
        }

        override fun onSuccess(bizResp: BusinessResponse?, data: ActiveTokenBean?, msg: String?) {
            // Null data also skips the callback.
            if (data != null) {
                callback(data)
            }
        }
    }

    /**
     * 网关信息请求监听器
     */
    private class GwInfoResultListener(
        private val emitter: ObservableEmitter<GwInfoBean>,
        private val gwInfoBean: GwInfoBean
    ) : Business.ResultListener<ProductInfoBean> {

        override fun onFailure(bizResp: BusinessResponse?, data: ProductInfoBean?, msg: String?) {
            // Failure still emits the bean, with its id and gateway bean but no name or icon, so
            // the gateway is reported either way.
            emitter.onNext(gwInfoBean)
        }

        override fun onSuccess(bizResp: BusinessResponse?, data: ProductInfoBean?, msg: String?) {
            // With null data, name and icon are set to null.
            gwInfoBean.setName(data?.name)
            gwInfoBean.setIcon(data?.icon)
            emitter.onNext(gwInfoBean)
        }
    }

    /**
     * 删除设备的回调
     */
    private class DeviceRemoveCallback : IResultCallback {

        override fun onError(code: String?, error: String?) {
        }

        override fun onSuccess() {
        }
    }

    /**
     * 简单的设备激活器监听器实现
     * 用于 Tuya SDK 各种激活器的回调
     */
    open class SimpleActivatorListener : ITuyaSmartActivatorListener {

        /**
         * Every callback defaults to doing nothing, so a listener that overrides only
         * onActiveSuccess drops errors and steps.
         */
        override fun onStep(step: String, data: Any) {
            // 步骤回调，子类可选择性重写
        }

        override fun onActiveSuccess(devResp: DeviceBean?) {
            // 激活成功回调，子类可选择性重写
        }

        override fun onError(errorCode: String, errorMsg: String) {
            // 错误回调，子类可选择性重写
        }
    }

    /**
     * 空的扫描监听器，子类可选择性重写需要的方法
     */
    open class EmptyScanListener : OnScanListener {

        /**
         * All scan callbacks default to no-ops; startBleScan overrides only onDeviceFound.
         */
        override fun onScanCancel() {}

        override fun onScanStart() {}

        /**
         * 扫描到的设备回调
         */
        override fun onDeviceFound(bean: ScanDeviceBean?) {}

        override fun onScanStop() {}
    }
    // endregion
}
