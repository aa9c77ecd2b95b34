package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Message;

import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.camera.base.bean.CloudDayBean;
import com.tuya.smart.camera.base.bean.TimeRangeBean;
import com.tuya.smart.camera.base.callback.RecordCallback;
import com.tuya.smart.camera.uiview.bean.TimePieceBean;
import com.tuya.smart.ipc.cloud.panel.R;
import com.tuya.smart.ipc.cloud.panel.model.ICameraCloudModel;
import com.tuya.smart.ipc.cloud.panel.view.ICameraCloudView;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.List;

/**
 * 云存储页面 Presenter 。
 */
public class CameraCloudPresenter extends BasePresenter {

    private Context context;
    private ICameraCloudView view;
    private ICameraCloudModel model;
    private String devId;
    private Dialog deleteDialog;
    private Dialog downloadDialog;
    private boolean resumePending = false;
    private int pendingMode;
    private boolean isPortraitMode = true;


    public CameraCloudPresenter(Context context, String devId, ICameraCloudView view) {
        super(context);
        this.view = view;
        this.context = context;
        this.devId = devId;
        model = new CameraCloudModel(context, devId, mHandler);
    }


    /**
     * 播放时间段。
     */
    public void playTimeRange(TimeRangeBean dayBean) {
        view.a(1, R.string.ipc_status_stream);
        view.e(false);
        model.a(dayBean.getStartTime(), dayBean.getEndTime(), true);
    }

    /**
     * 播放时间轴段。
     *
     * @param timePiece 时间轴段。
     */
    public void playTimePiece(TimePieceBean timePiece) {
        if (timePiece == null) {
            view.a(1, R.string.ipc_status_stream);
            view.e(false);
            int playTime = (int) model.A();
            if (playTime > 0 && isTimeInCurrentDay(playTime)) {
                model.a(playTime, 0, false);
            } else {
                playCloudDay(model.h());
            }
        } else {
            int startTime;
            if (timePiece.getPlayTime() == 0) {
                startTime = timePiece.getStartTime();
            } else {
                startTime = timePiece.getPlayTime();
            }
            if (isTimeInCurrentDay(startTime)) {
                view.a(1, R.string.ipc_status_stream);
                view.e(false);
                model.a(startTime, timePiece.getEndTime(), false);
            } else {
                view.c();
                view.a(model.A() * 1000L);
            }
        }
    }


    private boolean isTimeInCurrentDay(int playTime) {
        CloudDayBean cloudDayBean = model.h();
        return (cloudDayBean != null && playTime >= cloudDayBean.getCurrentStartDayTime() && playTime <= cloudDayBean.getCurrentDayEndTime());
    }

    /**
     * 若正在录像，退出页面前询问用户是否放弃。
     *
     * @param callback 回调
     */
    public void confirmRecordingBeforeExit(final RecordCallback callback) {
        if (model.r()) {
            //正在录像，询问是否放弃。
            Dialog dialog = FamilyDialogUtils.createConfirmCancelDialog(context,
                    context.getString(R.string.point_out),
                    context.getString(R.string.pps_video_shift_tip),
                    context.getString(R.string.Confirm),
                    context.getString(R.string.cancel),
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object o) {
                            model.p();
                            callback.a();
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object o) {
                            view.c();
                            callback.b();
                            return true;
                        }
                    });
            dialog.show();
        } else {
            callback.a();
        }
    }


    public boolean isRecording() {
        return model != null && model.r();
    }

    /**
     * 若录像中，则停止录像。
     */
    public void stopRecordIfRecording() {
        if (model.r()) {
            model.p();
        }
    }

    /**
     * 停止回放视频。
     */
    public void stopPlayback() {
        model.v();
    }

    /**
     * 获取播放器的控制状态。
     *
     * @return 控制的状态码。
     */
    public int getPlaybackState() {
        return model.f();
    }

    /**
     * 回放视频播放状态切换。
     */
    public void togglePlayPause() {
        if (model.q() == 3) {
            model.a(true);
        } else {
            model.j();
        }
    }

    /**
     * 恢复播放。
     */
    public void resumePlaybackIfPossible() {
        if (!model.s() && model.i() != null
                && 5 != model.q()) {
            model.j();
        }
    }

    /**
     * 若当前状态为 4 或 5，则不处理。
     * 否则，重新开始播放。
     */
    public void restartPlayback() {
        if (model.q() == 4 || model.q() == 5) {
            return;
        }
        model.a(false);
        model.w();
    }

    public void setDisplay(Object object) {
        model.a(object);
    }

    public List<CloudDayBean> getCloudDays() {
        return model.c();
    }

    /**
     * 截图。
     */
    public void takeScreenshot() {
        if (PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10,
                R.string.pps_open_storage)) {
            model.u();
            view.g();
        }
    }

    /**
     * 录制视频。
     */
    public void toggleRecording() {
        if (PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10,
                R.string.pps_open_storage)) {
            if (model.r()) {
                model.p();
            } else {
                model.o();
            }
        }

    }


    public void onViewResumed() {
        model.t();
        if (!model.s()
                && model.i() != null
                && 5 != model.q()) {
            model.j();
        }
    }

    public void onViewPaused() {
        model.y();
        if (model.r()) {
            model.p();
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }

        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (model.n()) {
            stopPlayerSession();
        } else {
            view.a(false, false);
            view.i();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        model.k();
        model.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2100:
                handleModeChange(msg);
                break;

            case 2072:
                //获取云存储的天数列表。
                handleCloudDayMessage(msg);
                break;

            case 2074:
                //获取某天的时间轴数据列表。
                handleTimePieceMessage(msg);
                break;

            case 2073:
                // 获取当天开始-结束时间的云存储数据列表。
                handleRecordListMessage(msg);
                break;

            case 2075:
                updatePlayTimeOffset();
                break;
            case 2076:
                handleStreamStarted(msg);
                break;

            case 2077:
                handleSnapshotDone(msg);
                break;

            case 2078:
                handleStreamReset(msg);
                break;

            case 2079:
                handleRecordEnd(msg);
                break;

            case 2080:
                handlePlayTimeMessage(msg);
                break;

            case 2019:
                //录制视频开始。
                handleRecordStarted();
                break;

            case 2018:
                handleRecordFailed();
                break;

            case 2020:
                //录像保存后的处理。
                handleVideoSaved(msg);
                break;

            case 2017:
                handleScreenshotSaved(msg);
                break;

            case 2024:
                handleStatusCode(msg);
                break;

            case 2096:
                //录像停止。
                handleRecordStop();
                break;

            case 2092:
                //复制到剪切板。
                handleClipboardResult(msg);
                break;

            case 7105:
                //超时处理。
                view.m();
                break;
            case 2210:
                handleDeleteResult(msg);
                break;

            case 2200:
                handleDownloadResult(msg);
                break;

            case 2201:
                handleDownloadProgress(msg);
                break;

            case 2202:
                handleDownloadComplete(msg);
                break;
            case 2203:
                handleDownloadStop(msg);
                break;
            default:
                break;
        }

        return super.handleMessage(msg);
    }


    private void handleModeChange(Message msg) {
        int cloudMode = (int) msg.obj;
        if (cloudMode == 10010 || cloudMode == 10011) {
            pendingMode = cloudMode;
            model.b(cloudMode);
        } else {
            view.a(cloudMode);
        }
    }


    private void handleCloudDayMessage(Message msg) {
        int status = (int) msg.obj;
        view.a(status);
        List<CloudDayBean> days = getCloudDays();
        if (days != null && days.size() > 0) {
            int pos = days.size() - 1;
            long currentTimeStamp = model.A();
            if (currentTimeStamp > 0) {
                // 选中当前播放时间所在的那一天，否则选最后一天。
                String localTime = TimeFormatUtils.format(currentTimeStamp * 1000, "yyyy-MM-dd",
                        TimeZoneHelper.getTimeZone(context, devId));
                for (int i = 0; i < days.size(); i++) {
                    if (days.get(i).getUploadDay().equals(localTime)) {
                        pos = i;
                        break;
                    }
                }
            }
            model.a(days.get(pos));
            view.a();
            view.b(pos);
            refreshTimeline();
            playCloudDay(days.get(pos));
        }
    }

    private void refreshTimeline() {
        model.d();
    }

    /**
     * 播放某一天的录像。
     *
     * @param dayBean 某一天的云存储。
     */
    public void playCloudDay(CloudDayBean dayBean) {
        if (dayBean == null) {
            return;
        }

        if (model.r()) {
            model.p();
        }

        view.a(1, R.string.ipc_status_stream);
        view.e(false);
        view.a(dayBean);

        model.a(dayBean);

        String startTime = String.valueOf(dayBean.getCurrentStartDayTime());
        String endTime = String.valueOf(dayBean.getCurrentDayEndTime() - 1);
        loadDayRange(startTime, endTime);

        startTime = String.valueOf(dayBean.getCurrentStartDayTime());
        endTime = String.valueOf(dayBean.getCurrentDayEndTime());
        loadTimePieces(startTime, endTime);

        view.a();
    }

    private void loadDayRange(String startTime, String endTime) {
        model.b(startTime, endTime);
    }


    /**
     * 获取某天的时间轴数据列表。
     *
     * @param msg 消息。
     */
    private void handleTimePieceMessage(Message msg) {
        if (msg.arg1 == 0) {
            TimePieceBean timePiece = (TimePieceBean) msg.obj;
            if (timePiece == null) {
                view.a(4, R.string.ipc_cloudstorage_no_data);
                view.e(false);
                view.a(model.g(), 0L);
            } else {
                view.a(model.g(), timePiece.getStartTimeInMillisecond());
            }
        } else {
            view.a(3, R.string.ipc_status_stream_failed);
            view.e(false);
        }
    }

    private void loadTimePieces(String startTime, String endTime) {
        model.a(startTime, endTime);
    }

    private void handleRecordListMessage(Message msg) {
        if (msg.arg1 == 0) {
            view.a(model.e(), getCurrentUrl());
        } else if (1 == msg.arg1) {
            view.a(3, R.string.ipc_status_stream_failed);
            view.e(false);
        } else {
            view.b();
            view.e(false);
        }
    }

    public String getCurrentUrl() {
        return model.m();
    }


    private void updatePlayTimeOffset() {
        int time = (int) model.A();
        if (!isTimeInCurrentDay(time)) {
            time = -1;
        }

        model.a(time, -1, false);
    }

    private void handleClipboardResult(Message msg) {
        if (msg.arg1 == 0) {
            String pwd = (String) msg.obj;
            ClipboardUtils.copyText(AppServices.getApplication(), pwd);
        } else {
            ToastUtils.showToast(context, context.getString(R.string.voice_nonetwork));
        }

    }

    private void handleSnapshotDone(Message msg) {
        if (msg.arg1 == 0) {
            view.k();
        }
    }

    private void handleStreamReset(Message msg) {
        view.l();
        model.x();
    }

    private void handlePlayTimeMessage(Message msg) {
        if (msg.arg1 == 0) {
            long playTime = NumberUtils.toLong(msg.obj);
            view.a(playTime * 1000);
        } else {
            view.a(3, R.string.ipc_status_cloudstorage_stream_failed);
            view.e(false);
        }
    }

    private void handleRecordEnd(Message msg) {
        if (msg.arg1 == 0) {
            view.d(R.string.ipc_video_end);
        } else {
            view.a(3, R.string.ipc_status_cloudstorage_stream_failed);
            view.e(false);
        }

        if (model.r()) {
            model.p();
        }
    }


    private void handleRecordStarted() {
        view.n();
        view.d(false);
    }

    private void handleRecordFailed() {
        view.o();
        view.b(R.string.fail, 1);
        view.d(true);
    }

    private void handleVideoSaved(Message msg) {
        view.o();
        if (model.q() == 3) {
            view.d(true);
        }

        if (msg.arg1 == 0) {
            String videoPath = (String) msg.obj;
            view.h();
            view.a(videoPath, context.getResources().getString(R.string.ipc_video_saved_tips_android));
        } else {
            view.b(R.string.ipc_errmsg_record_failed, 1);
        }
    }

    private void handleScreenshotSaved(Message msg) {
        if (msg.arg1 == 0) {
            String picUrl = (String) msg.obj;
            view.a(picUrl, context.getResources().getString(R.string.ipc_screenshot_saved_tips_android));
        } else {
            view.b(R.string.fail, 1);
        }
    }


    private void handleStatusCode(Message msg) {
        if (msg.arg1 == 0) {
            if (msg.obj != null) {
                int code = (int) msg.obj;
                view.e(code);
            }
        } else {
            view.b(R.string.fail, 1);
        }
    }

    private void handleStreamStarted(Message msg) {
        if (msg.arg1 == 0) {
            //加载成功。
            view.a(2, R.string.ipc_status_stream);
            view.l();
            view.e(true);

            if (resumePending) {
                stopPlayback();
                resumePending = false;
            }
        } else {
            view.k();
            view.a(3, R.string.ipc_status_stream_failed);
            view.e(false);
        }
    }

    /**
     * 设置播放速度。
     *
     * @param speed 速度。
     */
    public void setPlaySpeed(int speed) {
        model.a(speed);
    }

    public void reloadPlayer() {
        model.z();
    }

    public void scheduleTimeout() {
        mHandler.sendEmptyMessageDelayed(7105, 6 * 1000);
    }

    public List<TimeRangeBean> getTimeRanges() {
        return model.e();
    }

    public void selectCloudDay(CloudDayBean cloudDayBean) {

        if (model.q() == 1 || model.C()) {
            return;
        }

        model.l();
        view.b(cloudDayBean);

        setPlaySpeed(-1);
        model.a((TimePieceBean) null);
        playCloudDay(cloudDayBean);

    }

    public boolean isPortrait() {
        return isPortraitMode;
    }

    /**
     * 获取录像的状态。
     */
    public int getRecordState() {
        return model.q();
    }

    public void onOrientationChanged(Configuration newConfig) {
        isPortraitMode = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        view.a(isPortraitMode);
    }


    public void toggleControlsIfIdle() {
        if (!isPortraitMode && !model.r()) {
            view.b(!view.e());
        }
    }

    public void toggleControls() {
        view.b(!view.e());
    }

    public void scheduleRecordStop(int duration) {
        mHandler.sendEmptyMessageDelayed(2096, duration);
    }

    private void handleRecordStop() {
        view.f();
    }


    public void cancelRecordStop() {
        mHandler.removeMessages(2096);
    }


    /**
     * 删除当天的云存储。
     */
    public void deleteCurrentDay() {
        CloudDayBean cloudDayBean = model.h();
        if (cloudDayBean != null) {
            showDeleteConfirm(cloudDayBean.getCurrentStartDayTime(), cloudDayBean.getCurrentDayEndTime(), true);
        }
    }


    @Deprecated
    public void deleteRange(long startTime, long endTime) {
        showDeleteConfirm(startTime, endTime, false);
    }

    private void showDeleteConfirm(final long startTime, final long endTime, boolean today) {
        String title = context.getString(R.string.ipc_cloud_delete_comfirm);
        String message;
        if (today) {
            message = context.getString(R.string.ipc_cloud_delete_comfirm_today);
        } else {
            message = context.getString(R.string.ipc_cloud_delete_comfirm_selected);
        }
        deleteDialog = FamilyDialogUtils.createConfirmCancelDialog(context,
                title,
                message,
                context.getString(R.string.ipc_cloud_delete),
                context.getString(R.string.cancel),
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        model.b(startTime, endTime);
                        view.a(context.getString(R.string.ipc_cloud_delete));
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        return true;
                    }
                });
        if (deleteDialog != null) {
            deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    view.c(false);
                }
            });
            deleteDialog.show();
        }
    }

    private void handleDeleteResult(Message msg) {
        view.i();
        String title;
        String message;
        if (msg.arg1 == 0) {
            model.l();
            view.a(false, false);
            int cloudDeleteMode = pendingMode;
            model.b(cloudDeleteMode);
            title = context.getString(R.string.ipc_cloud_delete_success);
            message = context.getString(R.string.ipc_cloud_delete_complete_message);
        } else {
            title = context.getString(R.string.ipc_cloud_delete_failure);
            message = (String) msg.obj;
        }
        FamilyDialogUtils.showConfirmDialog(context, title, message,
                context.getString(R.string.ipc_confirm_sure),
                null);
    }


    /**
     * 询问下载当天的云存储。
     */
    public void showDownloadConfirm(final long startTime, final long endTime) {
        downloadDialog = FamilyDialogUtils.createConfirmCancelDialog(context,
                context.getString(R.string.ipc_cloud_download_start),
                context.getString(R.string.ipc_cloud_download_start_body),
                context.getString(R.string.Confirm),
                context.getString(R.string.cancel),
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        if (!PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10,
                                R.string.pps_open_storage)) {
                            return true;
                        }
                        view.c(0);
                        model.a(startTime, endTime);
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        view.c(false);
                        return true;
                    }
                });
        downloadDialog.show();
    }


    private void handleDownloadResult(Message msg) {
        if (msg.arg1 == 0) {
            view.j();
        } else {

            int errCode = (int) msg.obj;
            String errMsg;
            String title = context.getString(R.string.ipc_cloud_download_failed);
            if (errCode == -20002) {
                errMsg = context.getString(R.string.ipc_errmsg_cdf_cant_found_video);
            } else {
                errMsg = context.getString(R.string.ipc_errmsg_cdf_network);
            }
            FamilyDialogUtils.showConfirmDialog(context, title, errMsg,
                    context.getString(R.string.ipc_confirm_sure),
                    null);

        }
    }

    private void handleDownloadProgress(Message msg) {
        int process = (int) msg.obj;
        view.c(process);
    }


    private void handleDownloadComplete(Message msg) {

        view.i();
        if (msg.arg1 == 0) {
            FamilyDialogUtils.createConfirmCancelDialog(context, context.getString(R.string.ipc_cloud_download_complete),
                    context.getString(R.string.ipc_cloud_download_complete_body),
                    context.getString(R.string.ipc_cloud_download_check_now),
                    context.getString(R.string.cancel),
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object o) {
                            CloudRouteUtils.openDownloadedVideos(context,
                                    devId,
                                    CameraThemeManager.getCurrentTheme()
                            );
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object o) {
                            return true;
                        }
                    }).show();
            view.c(false);
        } else {
            int errCode = (int) msg.obj;
            String errMsg;
            String title = context.getString(R.string.ipc_cloud_download_failed);
            if (errCode == -20002) {
                errMsg = context.getString(R.string.ipc_errmsg_cdf_cant_found_video);
            } else {
                errMsg = context.getString(R.string.ipc_errmsg_cdf_network);
            }
            FamilyDialogUtils.showConfirmDialog(context, title, errMsg,
                    context.getString(R.string.ipc_confirm_sure),
                    null);
        }
    }

    public void stopPlayerSession() {
        model.B();
    }


    private void handleDownloadStop(Message msg) {
        view.c(false);
        view.i();


    }

}
