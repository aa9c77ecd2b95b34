/*
 * Drives the cloud-storage playback screen by forwarding user actions (picking a day, playing a
 * time piece, pausing, snapshots, recording, deleting, downloading) to an ICameraCloudModel and
 * turning the Messages the model posts back into view updates. The model is built with the base
 * presenter's mHandler, so its results return through handleMessage, which dispatches on msg.what
 * to the private handlers. A typical pass runs like this: message 2100 with mode 10010 or 10011
 * loads the day list, and the day-list message picks a day and calls playCloudDay. playCloudDay
 * requests time ranges and time pieces, and their replies fill the timeline and set the stream
 * state. The current day lives in the model, and pendingMode and the two dialog fields are kept so
 * that later calls can reuse or dismiss them. Delayed messages 7105 and 2096 go to the same
 * handler, and onDestroy clears that handler.
 */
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

    /**
     * Used for string lookups, dialog creation and permission checks, so it must be able to show
     * dialogs.
     */
    private Context context;
    private ICameraCloudView view;
    private ICameraCloudModel model;
    private String devId;
    /**
     * Holds the last delete confirmation so that onViewPaused can dismiss it. It stays null until
     * showDeleteConfirm runs.
     */
    private Dialog deleteDialog;
    /**
     * Holds the last download confirmation so that onViewPaused can dismiss it. It stays null
     * until showDownloadConfirm runs.
     */
    private Dialog downloadDialog;
    /**
     * Read and cleared only in handleStreamStarted. When it is true, the next successful stream
     * start calls stopPlayback and resets it to false.
     */
    private boolean resumePending = false;
    /**
     * Remembers the mode (10010 or 10011) from the last mode message, so that a successful delete
     * can reload the day list in the same mode. It is 0 before any such message arrives.
     */
    private int pendingMode;
    /**
     * Starts true and is updated only by onOrientationChanged. toggleControlsIfIdle reads it to
     * act only in landscape.
     */
    private boolean isPortraitMode = true;


    public CameraCloudPresenter(Context context, String devId, ICameraCloudView view) {
        super(context);
        this.view = view;
        this.context = context;
        this.devId = devId;
        // The model gets this presenter's mHandler, so every asynchronous result it posts comes
        // back through handleMessage below.
        model = new CameraCloudModel(context, devId, mHandler);
    }


    /**
     * 播放时间段。
     */
    public void playTimeRange(TimeRangeBean dayBean) {
        // The loading state is shown and the controls are disabled before playing. Only a
        // successful stream-start message (2076, arg1 0) enables them again. This path passes true
        // as the third play argument, while timeline plays pass false.
        view.showStreamState(1, R.string.ipc_status_stream);
        view.setPlayControlsEnabled(false);
        model.play(dayBean.getStartTime(), dayBean.getEndTime(), true);
    }

    /**
     * 播放时间轴段。
     *
     * @param timePiece 时间轴段。
     */
    public void playTimePiece(TimePieceBean timePiece) {
        // With no piece, playback resumes from the model's last play time if that time falls
        // inside the current day. Otherwise the whole current day restarts through playCloudDay,
        // which does nothing when no day is set.
        if (timePiece == null) {
            view.showStreamState(1, R.string.ipc_status_stream);
            view.setPlayControlsEnabled(false);
            // The play time is in seconds, since elsewhere it is multiplied by 1000 for display. A
            // value of 0 or less counts as having no position.
            int playTime = (int) model.getPlayTime();
            if (playTime > 0 && isTimeInCurrentDay(playTime)) {
                model.play(playTime, 0, false);
            } else {
                playCloudDay(model.getCloudDay());
            }
        } else {
            int startTime;
            // A piece play time of 0 means no offset was stored, so the piece plays from its own
            // start time. Otherwise it plays from the stored offset.
            if (timePiece.getPlayTime() == 0) {
                startTime = timePiece.getStartTime();
            } else {
                startTime = timePiece.getPlayTime();
            }
            if (isTimeInCurrentDay(startTime)) {
                view.showStreamState(1, R.string.ipc_status_stream);
                view.setPlayControlsEnabled(false);
                model.play(startTime, timePiece.getEndTime(), false);
            } else {
                // When the start falls outside the current day, nothing is played. The view only
                // re-shows its position and the model's play time converted to milliseconds.
                view.showPlayPosition();
                view.showPlayTime(model.getPlayTime() * 1000L);
            }
        }
    }


    /**
     * Both bounds are inclusive. For example, with a day from 1000 to 87400, 87400 counts as
     * inside and 87401 does not. With no day set, the result is false.
     */
    private boolean isTimeInCurrentDay(int playTime) {
        CloudDayBean cloudDayBean = model.getCloudDay();
        return (cloudDayBean != null && playTime >= cloudDayBean.getCurrentStartDayTime() && playTime <= cloudDayBean.getCurrentDayEndTime());
    }

    /**
     * 若正在录像，退出页面前询问用户是否放弃。
     *
     * @param callback 回调
     */
    public void confirmRecordingBeforeExit(final RecordCallback callback) {
        // The callback is called exactly once on every path: onLeave at once when not recording,
        // onLeave after stopRecord on confirm, or onStay on cancel.
        if (model.isRecording()) {
            //正在录像，询问是否放弃。
            Dialog dialog = FamilyDialogUtils.createConfirmCancelDialog(context,
                    context.getString(R.string.point_out),
                    context.getString(R.string.pps_video_shift_tip),
                    context.getString(R.string.Confirm),
                    context.getString(R.string.cancel),
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object o) {
                            model.stopRecord();
                            callback.onLeave();
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object o) {
                            view.showPlayPosition();
                            callback.onStay();
                            return true;
                        }
                    });
            dialog.show();
        } else {
            callback.onLeave();
        }
    }


    public boolean isRecording() {
        // Unlike the other methods here, this one checks model for null first and reports false in
        // that case.
        return model != null && model.isRecording();
    }

    /**
     * 若录像中，则停止录像。
     */
    public void stopRecordIfRecording() {
        if (model.isRecording()) {
            model.stopRecord();
        }
    }

    /**
     * 停止回放视频。
     */
    public void stopPlayback() {
        model.stop();
    }

    /**
     * 获取播放器的控制状态。
     *
     * @return 控制的状态码。
     */
    public int getPlaybackState() {
        return model.getPlayerState();
    }

    /**
     * 回放视频播放状态切换。
     */
    public void togglePlayPause() {
        // State 3 leads to pause(true); any other state leads to resume, so calling this twice
        // flips between the two calls.
        if (model.getPlayState() == 3) {
            model.pause(true);
        } else {
            model.resume();
        }
    }

    /**
     * 恢复播放。
     */
    public void resumePlaybackIfPossible() {
        // Resumes only when three conditions all hold: the user did not pause, a time piece is
        // selected, and the state is not 5. onViewResumed uses the same test.
        if (!model.isPausedByUser() && model.getTimePiece() != null
                && 5 != model.getPlayState()) {
            model.resume();
        }
    }

    /**
     * 若当前状态为 4 或 5，则不处理。
     * 否则，重新开始播放。
     */
    public void restartPlayback() {
        // States 4 and 5 are left alone. In every other state the player is paused with false
        // before replay, so the replay starts from a paused player.
        if (model.getPlayState() == 4 || model.getPlayState() == 5) {
            return;
        }
        model.pause(false);
        model.replay();
    }

    public void setDisplay(Object object) {
        model.setDisplay(object);
    }

    public List<CloudDayBean> getCloudDays() {
        return model.getCloudDays();
    }

    /**
     * 截图。
     */
    public void takeScreenshot() {
        // The snapshot is taken only if the storage permission is already granted, checked with
        // request code 10. The saved-file result arrives later as message 2017.
        if (PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10,
                R.string.pps_open_storage)) {
            model.snapshot();
            view.showSnapshotTaken();
        }
    }

    /**
     * 录制视频。
     */
    public void toggleRecording() {
        // Requires the same storage permission as snapshots. A start reports back as 2019 or 2018,
        // and a saved recording as 2020.
        if (PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10,
                R.string.pps_open_storage)) {
            if (model.isRecording()) {
                model.stopRecord();
            } else {
                model.startRecord();
            }
        }

    }


    public void onViewResumed() {
        // The display is restored before resuming, so playback has a surface to draw on. The
        // resume test matches resumePlaybackIfPossible.
        model.restoreDisplay();
        if (!model.isPausedByUser()
                && model.getTimePiece() != null
                && 5 != model.getPlayState()) {
            model.resume();
        }
    }

    public void onViewPaused() {
        // The order matters. Playback pauses first, then recording stops so the file gets
        // finalized, then any open dialogs close. Last, the player session stops, or, when there
        // is none, edit mode and the loading view are cleared directly.
        model.pauseIfPlaying();
        if (model.isRecording()) {
            model.stopRecord();
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }

        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (model.hasSession()) {
            stopPlayerSession();
        } else {
            view.showEditMode(false, false);
            view.hideLoading();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled and the model is released first. Passing null to
        // removeCallbacksAndMessages then drops every queued message, including delayed 7105 and
        // 2096, so no result reaches a view that has been torn down.
        model.cancelRequests();
        model.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Unknown codes fall through to default and are ignored. Every message, handled or not, is
        // still passed to the base handleMessage afterwards.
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
                // Restarts play from the model's current play time. updatePlayTimeOffset turns a
                // time outside the current day into -1.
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
                view.onStreamTimeout();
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


    /**
     * msg.obj must be an Integer. Only 10010 and 10011 are remembered and start a day-list load;
     * every other value is shown as a service state and loads nothing.
     */
    private void handleModeChange(Message msg) {
        int cloudMode = (int) msg.obj;
        if (cloudMode == 10010 || cloudMode == 10011) {
            pendingMode = cloudMode;
            model.loadCloudDays(cloudMode);
        } else {
            view.showServiceState(cloudMode);
        }
    }


    private void handleCloudDayMessage(Message msg) {
        // msg.obj must be an Integer. The status is shown even when the day list is null or empty,
        // in which case nothing else happens.
        int status = (int) msg.obj;
        view.showServiceState(status);
        List<CloudDayBean> days = getCloudDays();
        if (days != null && days.size() > 0) {
            // The last day is the default. For example, with three days and no match, pos stays at
            // 2.
            int pos = days.size() - 1;
            long currentTimeStamp = model.getPlayTime();
            // The play time (seconds) is converted to milliseconds and formatted as yyyy-MM-dd in
            // the device's time zone. It is then compared with each day's upload day, and the
            // first match wins.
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
            model.setCloudDay(days.get(pos));
            view.showCloudDays();
            view.selectDayPosition(pos);
            // The timeline is reloaded before playback. playCloudDay then sets the same day again
            // and issues its own range and piece requests.
            refreshTimeline();
            playCloudDay(days.get(pos));
        }
    }

    private void refreshTimeline() {
        model.reloadTimePieces();
    }

    /**
     * 播放某一天的录像。
     *
     * @param dayBean 某一天的云存储。
     */
    public void playCloudDay(CloudDayBean dayBean) {
        // A null day returns before anything changes, so the view and model keep their previous
        // state.
        if (dayBean == null) {
            return;
        }

        // Any recording is stopped before the day changes, so a single recording never spans two
        // days.
        if (model.isRecording()) {
            model.stopRecord();
        }

        view.showStreamState(1, R.string.ipc_status_stream);
        view.setPlayControlsEnabled(false);
        view.showCloudDay(dayBean);

        model.setCloudDay(dayBean);

        String startTime = String.valueOf(dayBean.getCurrentStartDayTime());
        // Time ranges are requested up to one second before the day end, while time pieces use the
        // full end. For example, with a day from 1000 to 87400, ranges cover 1000 to 87399 and
        // pieces cover 1000 to 87400.
        String endTime = String.valueOf(dayBean.getCurrentDayEndTime() - 1);
        loadDayRange(startTime, endTime);

        startTime = String.valueOf(dayBean.getCurrentStartDayTime());
        endTime = String.valueOf(dayBean.getCurrentDayEndTime());
        loadTimePieces(startTime, endTime);

        view.showCloudDays();
    }

    private void loadDayRange(String startTime, String endTime) {
        model.loadTimeRanges(startTime, endTime);
    }


    /**
     * 获取某天的时间轴数据列表。
     *
     * @param msg 消息。
     */
    private void handleTimePieceMessage(Message msg) {
        // arg1 0 means the request succeeded. A null piece then shows state 4 with the no-data
        // text and draws the timeline at offset 0. A non-null piece scrolls the timeline to its
        // start in milliseconds.
        if (msg.arg1 == 0) {
            TimePieceBean timePiece = (TimePieceBean) msg.obj;
            if (timePiece == null) {
                view.showStreamState(4, R.string.ipc_cloudstorage_no_data);
                view.setPlayControlsEnabled(false);
                view.showTimePieces(model.getTimePieces(), 0L);
            } else {
                view.showTimePieces(model.getTimePieces(), timePiece.getStartTimeInMillisecond());
            }
        } else {
            view.showStreamState(3, R.string.ipc_status_stream_failed);
            view.setPlayControlsEnabled(false);
        }
    }

    private void loadTimePieces(String startTime, String endTime) {
        model.loadTimePieces(startTime, endTime);
    }

    private void handleRecordListMessage(Message msg) {
        // There are three outcomes: 0 shows the ranges along with the model's URL, 1 shows the
        // failure state, and any other value shows that there are no recordings. Both non-success
        // outcomes disable the controls.
        if (msg.arg1 == 0) {
            view.showTimeRanges(model.getTimeRanges(), getCurrentUrl());
        } else if (1 == msg.arg1) {
            view.showStreamState(3, R.string.ipc_status_stream_failed);
            view.setPlayControlsEnabled(false);
        } else {
            view.showNoRecordings();
            view.setPlayControlsEnabled(false);
        }
    }

    public String getCurrentUrl() {
        return model.getUrl();
    }


    private void updatePlayTimeOffset() {
        // The play time is narrowed to int seconds. A time outside the current day is replaced by
        // -1, and the end is also passed as -1.
        int time = (int) model.getPlayTime();
        if (!isTimeInCurrentDay(time)) {
            time = -1;
        }

        model.play(time, -1, false);
    }

    private void handleClipboardResult(Message msg) {
        // On success, msg.obj must be a String, which is copied to the clipboard through the
        // application context. Any failure shows the no-network toast.
        if (msg.arg1 == 0) {
            String pwd = (String) msg.obj;
            ClipboardUtils.copyText(AppServices.getApplication(), pwd);
        } else {
            ToastUtils.showToast(context, context.getString(R.string.voice_nonetwork));
        }

    }

    private void handleSnapshotDone(Message msg) {
        if (msg.arg1 == 0) {
            view.showTime();
        }
    }

    private void handleStreamReset(Message msg) {
        // Refreshes the play-state display and then asks the model to request the day's time
        // ranges again. That reply arrives as 2073.
        view.showPlayState();
        model.reloadTimeRanges();
    }

    private void handlePlayTimeMessage(Message msg) {
        if (msg.arg1 == 0) {
            // msg.obj holds seconds and is converted to milliseconds for display.
            long playTime = NumberUtils.toLong(msg.obj);
            view.showPlayTime(playTime * 1000);
        } else {
            view.showStreamState(3, R.string.ipc_status_cloudstorage_stream_failed);
            view.setPlayControlsEnabled(false);
        }
    }

    private void handleRecordEnd(Message msg) {
        // Both success and failure stop an active recording, so a recording never continues once
        // the record end message arrives.
        if (msg.arg1 == 0) {
            view.showTip(R.string.ipc_video_end);
        } else {
            view.showStreamState(3, R.string.ipc_status_cloudstorage_stream_failed);
            view.setPlayControlsEnabled(false);
        }

        if (model.isRecording()) {
            model.stopRecord();
        }
    }


    private void handleRecordStarted() {
        view.startRecordTimer();
        // Capture is disabled while recording. handleRecordFailed and handleVideoSaved enable it
        // again.
        view.setCaptureEnabled(false);
    }

    private void handleRecordFailed() {
        view.stopRecordTimer();
        view.showMessage(R.string.fail, 1);
        view.setCaptureEnabled(true);
    }

    private void handleVideoSaved(Message msg) {
        view.stopRecordTimer();
        // Capture is enabled again only when the play state is 3. In any other state it stays
        // disabled after saving.
        if (model.getPlayState() == 3) {
            view.setCaptureEnabled(true);
        }

        if (msg.arg1 == 0) {
            // On success, msg.obj must be the String path of the saved video.
            String videoPath = (String) msg.obj;
            view.onVideoSaved();
            view.showSavedFile(videoPath, context.getResources().getString(R.string.ipc_video_saved_tips_android));
        } else {
            view.showMessage(R.string.ipc_errmsg_record_failed, 1);
        }
    }

    private void handleScreenshotSaved(Message msg) {
        if (msg.arg1 == 0) {
            // On success, msg.obj must be the String path or URL of the saved picture.
            String picUrl = (String) msg.obj;
            view.showSavedFile(picUrl, context.getResources().getString(R.string.ipc_screenshot_saved_tips_android));
        } else {
            view.showMessage(R.string.fail, 1);
        }
    }


    private void handleStatusCode(Message msg) {
        if (msg.arg1 == 0) {
            // A successful message with a null obj is ignored. Otherwise the Integer is shown as
            // the play speed.
            if (msg.obj != null) {
                int code = (int) msg.obj;
                view.showPlaySpeed(code);
            }
        } else {
            view.showMessage(R.string.fail, 1);
        }
    }

    private void handleStreamStarted(Message msg) {
        // arg1 0 puts the stream into state 2 and enables the controls, which the play calls above
        // had disabled.
        if (msg.arg1 == 0) {
            //加载成功。
            view.showStreamState(2, R.string.ipc_status_stream);
            view.showPlayState();
            view.setPlayControlsEnabled(true);

            if (resumePending) {
                stopPlayback();
                resumePending = false;
            }
        } else {
            view.showTime();
            view.showStreamState(3, R.string.ipc_status_stream_failed);
            view.setPlayControlsEnabled(false);
        }
    }

    /**
     * 设置播放速度。
     *
     * @param speed 速度。
     */
    public void setPlaySpeed(int speed) {
        model.setPlaySpeed(speed);
    }

    public void reloadPlayer() {
        model.recreatePlayer();
    }

    public void scheduleTimeout() {
        // Posts 7105 after 6000 ms, which calls onStreamTimeout. None of the methods shown here
        // cancel it apart from onDestroy.
        mHandler.sendEmptyMessageDelayed(7105, 6 * 1000);
    }

    public List<TimeRangeBean> getTimeRanges() {
        return model.getTimeRanges();
    }

    public void selectCloudDay(CloudDayBean cloudDayBean) {

        // Ignored while the play state is 1 or a download is running, so a day switch cannot
        // interrupt either of them.
        if (model.getPlayState() == 1 || model.isDownloading()) {
            return;
        }

        model.clearDay();
        view.showSelectedDay(cloudDayBean);

        // The speed is reset to -1 and the selected piece cleared before playing. The new day
        // therefore starts fresh, and the resume checks that need a time piece stay false until
        // one is set.
        setPlaySpeed(-1);
        model.setTimePiece(null);
        playCloudDay(cloudDayBean);

    }

    public boolean isPortrait() {
        return isPortraitMode;
    }

    /**
     * 获取录像的状态。
     */
    public int getRecordState() {
        return model.getPlayState();
    }

    public void onOrientationChanged(Configuration newConfig) {
        // Portrait only when the orientation is exactly ORIENTATION_PORTRAIT. Any other value
        // counts as landscape.
        isPortraitMode = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        view.showOrientation(isPortraitMode);
    }


    public void toggleControlsIfIdle() {
        // Controls toggle only in landscape and only while not recording. toggleControls below has
        // no such checks.
        if (!isPortraitMode && !model.isRecording()) {
            view.showControls(!view.areControlsShown());
        }
    }

    public void toggleControls() {
        view.showControls(!view.areControlsShown());
    }

    public void scheduleRecordStop(int duration) {
        // duration is in milliseconds. When it expires, 2096 reaches handleRecordStop.
        // cancelRecordStop removes the message if it has not fired yet.
        mHandler.sendEmptyMessageDelayed(2096, duration);
    }

    private void handleRecordStop() {
        view.onRecordTimeOver();
    }


    public void cancelRecordStop() {
        mHandler.removeMessages(2096);
    }


    /**
     * 删除当天的云存储。
     */
    public void deleteCurrentDay() {
        CloudDayBean cloudDayBean = model.getCloudDay();
        // Without a current day nothing happens. Otherwise the day's full start-to-end range is
        // offered for deletion using the today wording.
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
        // Confirming starts the delete and shows a loading view; the result arrives as 2210.
        // Cancel only closes the dialog.
        deleteDialog = FamilyDialogUtils.createConfirmCancelDialog(context,
                title,
                message,
                context.getString(R.string.ipc_cloud_delete),
                context.getString(R.string.cancel),
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        model.delete(startTime, endTime);
                        view.showLoading(context.getString(R.string.ipc_cloud_delete));
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        return true;
                    }
                });
        if (deleteDialog != null) {
            // Every dismissal, whether after confirm or cancel, calls showDownloading(false) on
            // the view.
            deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    view.showDownloading(false);
                }
            });
            deleteDialog.show();
        }
    }

    private void handleDeleteResult(Message msg) {
        view.hideLoading();
        String title;
        String message;
        if (msg.arg1 == 0) {
            // On success the cleared day is reloaded with pendingMode. This runs the day-list flow
            // again, which picks a day and starts its playback.
            model.clearDay();
            view.showEditMode(false, false);
            model.loadCloudDays(pendingMode);
            title = context.getString(R.string.ipc_cloud_delete_success);
            message = context.getString(R.string.ipc_cloud_delete_complete_message);
        } else {
            title = context.getString(R.string.ipc_cloud_delete_failure);
            // On failure, msg.obj must be the String shown as the dialog message.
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
        // The dialog reference is kept so onViewPaused can dismiss it. The download result,
        // progress, completion and stop come back as 2200, 2201, 2202 and 2203.
        downloadDialog = FamilyDialogUtils.createConfirmCancelDialog(context,
                context.getString(R.string.ipc_cloud_download_start),
                context.getString(R.string.ipc_cloud_download_start_body),
                context.getString(R.string.Confirm),
                context.getString(R.string.cancel),
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        // Without storage permission, the dialog closes and no download starts.
                        // With it, progress is reset to 0 before the download request is sent.
                        if (!PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10,
                                R.string.pps_open_storage)) {
                            return true;
                        }
                        view.showDownloadProgress(0);
                        model.download(startTime, endTime);
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        view.showDownloading(false);
                        return true;
                    }
                });
        downloadDialog.show();
    }


    private void handleDownloadResult(Message msg) {
        if (msg.arg1 == 0) {
            view.onDownloadStarted();
        } else {

            // msg.obj must be an Integer code. -20002 maps to the video-not-found text and every
            // other code to the network text; handleDownloadComplete uses the same mapping.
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
        // msg.obj must be an Integer, which goes directly to the progress display.
        int process = (int) msg.obj;
        view.showDownloadProgress(process);
    }


    private void handleDownloadComplete(Message msg) {

        view.hideLoading();
        if (msg.arg1 == 0) {
            // On success, a dialog offers to open the device's downloaded videos with the current
            // camera theme, and the downloading state is cleared.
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
            view.showDownloading(false);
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
        model.stopSession();
    }


    private void handleDownloadStop(Message msg) {
        // Clears both the downloading state and the loading view, whatever the message contains.
        view.showDownloading(false);
        view.hideLoading();


    }

}
