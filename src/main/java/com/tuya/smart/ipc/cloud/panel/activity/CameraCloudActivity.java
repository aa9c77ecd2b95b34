/*
 * Implements ICameraCloudView for CameraCloudPresenter. The activity builds the views, forwards
 * clicks and lifecycle events to the presenter, and the presenter calls back the show and on
 * methods to update them. Days and time pieces appear as rows of plain Buttons, rebuilt each time
 * the presenter sends a list. The selected day index and the shown pieces are kept here, so the
 * download button and the play-position highlight can look them up. Every time the screen shows is
 * formatted in the camera's time zone.
 */
package com.tuya.smart.ipc.cloud.panel.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tuya.smart.R;
import com.tuya.smart.camera.base.bean.CloudDayBean;
import com.tuya.smart.camera.base.bean.TimeRangeBean;
import com.tuya.smart.camera.base.callback.RecordCallback;
import com.tuya.smart.camera.uiview.bean.TimePieceBean;
import com.tuya.smart.camera.uiview.view.ChronometerLayout;
import com.tuya.smart.ipc.cloud.panel.view.ICameraCloudView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CameraCloudPresenter;
import unnamed.PanelInfoUtils;
import unnamed.TimeFormatUtils;
import unnamed.TimeZoneHelper;
import unnamed.ToastUtils;

/**
 * A camera's cloud storage: its days, the day's timeline and recordings, the player (play / pause, speed, snapshot,
 * record) and delete / download of the day.
 */
public class CameraCloudActivity extends AppCompatActivity implements ICameraCloudView {
    /**
     * Speeds the speed button cycles through. speedIndex points into this array: at index 2 (4x),
     * the next tap asks for SPEEDS[0], which is 1.
     */
    private static final int[] SPEEDS = {1, 2, 4};
    private CameraCloudPresenter presenter;
    private String devId;
    private TextView status;
    private TextView time;
    private TextView loading;
    private TextView progress;
    private LinearLayout days;
    private LinearLayout pieces;
    private Button speed;
    private ChronometerLayout recordTimer;
    private View controls;
    /**
     * Only showPlaySpeed sets this, so it follows the speed the presenter reported, not the last
     * tap.
     */
    private int speedIndex;
    /**
     * Index of the selected day in the presenter's day list, or -1 when no day is selected.
     */
    private int selectedDay = -1;
    /**
     * Last value from showPlayTime, in milliseconds; showPlayPosition compares it in seconds.
     */
    private long playTimeMillis;
    private List<TimePieceBean> shownPieces = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_cloud_activity);
        // The device id from the panel's launch data drives both the presenter and the time zone
        // used by format.
        devId = PanelInfoUtils.getDeviceId(this);
        status = findViewById(R.id.cloud_status);
        time = findViewById(R.id.cloud_time);
        loading = findViewById(R.id.cloud_loading);
        progress = findViewById(R.id.cloud_progress);
        days = findViewById(R.id.cloud_days);
        pieces = findViewById(R.id.cloud_pieces);
        speed = findViewById(R.id.cloud_speed);
        recordTimer = findViewById(R.id.cloud_record_timer);
        controls = findViewById(R.id.cloud_controls);
        presenter = new CameraCloudPresenter(this, devId, this);
        presenter.setDisplay(findViewById(R.id.cloud_video));
        // Shows 1x before the presenter reports any speed, which also puts speedIndex at 0.
        showPlaySpeed(1);
        findViewById(R.id.cloud_play).setOnClickListener(v -> {
            presenter.togglePlayPause();
            // The status text is read from the presenter's record state right after the toggle.
            showPlayState();
        });
        // The tap only asks for the next speed. The button text and speedIndex change only when
        // the presenter calls showPlaySpeed.
        speed.setOnClickListener(v -> presenter.setPlaySpeed(SPEEDS[(speedIndex + 1) % SPEEDS.length]));
        findViewById(R.id.cloud_snapshot).setOnClickListener(v -> presenter.takeScreenshot());
        findViewById(R.id.cloud_record).setOnClickListener(v -> presenter.toggleRecording());
        findViewById(R.id.cloud_delete).setOnClickListener(v -> presenter.deleteCurrentDay());
        findViewById(R.id.cloud_download).setOnClickListener(v -> {
            // Download needs a selected day; with none, the tap does nothing.
            if (selectedDay >= 0) {
                CloudDayBean day = presenter.getCloudDays().get(selectedDay);
                presenter.showDownloadConfirm(day.getCurrentStartDayTime(), day.getCurrentDayEndTime());
            }
        });
        // A tap on the video leaves it to the presenter whether the controls toggle.
        findViewById(R.id.cloud_video).setOnClickListener(v -> presenter.toggleControlsIfIdle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter resumes after the activity does and pauses before it, so it never works
        // with an inactive screen.
        presenter.onViewResumed();
    }

    @Override
    protected void onPause() {
        presenter.onViewPaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves only through onLeave. onStay does nothing, so the presenter's check can keep
        // the screen open.
        presenter.confirmRecordingBeforeExit(new RecordCallback() {
            @Override
            public void onLeave() {
                finish();
            }

            @Override
            public void onStay() {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The presenter gets every configuration change and answers with showOrientation.
        presenter.onOrientationChanged(newConfig);
    }

    private String format(long millis, String pattern) {
        // Times follow the camera's time zone, which can differ from the phone's.
        return TimeFormatUtils.format(millis, pattern, TimeZoneHelper.getTimeZone(this, devId));
    }

    @Override
    public void showCloudDays() {
        days.removeAllViews();
        for (final CloudDayBean day : presenter.getCloudDays()) {
            Button button = new Button(this);
            button.setText(day.getUploadDay());
            button.setOnClickListener(v -> presenter.selectCloudDay(day));
            days.addView(button);
        }
        // Applies the kept selection to the new buttons, since the old buttons were removed along
        // with their selected state.
        selectDayPosition(selectedDay);
    }

    @Override
    public void showServiceState(int mode) {
        // Any mode other than 10010 or 10011 shows the no-service text; those two leave the status
        // as it is.
        if (mode != 10010 && mode != 10011) {
            status.setText(R.string.camera_cloud_no_service);
        }
    }

    @Override
    public void showStreamState(int state, int textResId) {
        status.setText(textResId);
    }

    @Override
    public void showPlayTime(long playTimeMillis) {
        this.playTimeMillis = playTimeMillis;
        time.setText(format(playTimeMillis, "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void showOrientation(boolean portrait) {
        // In landscape the day row is removed from the layout, not just hidden.
        days.setVisibility(portrait ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEditMode(boolean editing, boolean selectAll) {
        // Editing is shown only as the delete button's selected state; selectAll is not shown.
        findViewById(R.id.cloud_delete).setSelected(editing);
    }

    @Override
    public void showCloudDay(CloudDayBean day) {
        setTitle(day.getUploadDay());
    }

    @Override
    public void showLoading(String loadingText) {
        loading.setText(loadingText);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSavedFile(String path, String tip) {
        ToastUtils.showToast(this, tip);
    }

    @Override
    public void showTimePieces(List<TimePieceBean> dayPieces, long firstStartMillis) {
        // Kept so showPlayPosition can match each button to its piece by index.
        shownPieces = dayPieces;
        pieces.removeAllViews();
        for (final TimePieceBean piece : dayPieces) {
            Button button = new Button(this);
            // Start comes in milliseconds and end in seconds, so end is multiplied by 1000 before
            // both are formatted as HH:mm:ss.
            button.setText(format(piece.getStartTimeInMillisecond(), "HH:mm:ss") + " - " + format(piece.getEndTime() * 1000L, "HH:mm:ss"));
            button.setOnClickListener(v -> presenter.playTimePiece(piece));
            pieces.addView(button);
        }
        // Plays the first piece on its own only when the day has pieces and the presenter already
        // has a URL.
        if (!dayPieces.isEmpty() && presenter.getCurrentUrl() != null) {
            presenter.playTimePiece(dayPieces.get(0));
        }
    }

    @Override
    public void showTimeRanges(List<TimeRangeBean> ranges, String url) {
        ((TextView) findViewById(R.id.cloud_ranges)).setText(getString(R.string.camera_recordings, ranges.size()));
    }

    @Override
    public void showNoRecordings() {
        status.setText(R.string.ipc_cloudstorage_no_data);
    }

    @Override
    public void selectDayPosition(int dayPosition) {
        selectedDay = dayPosition;
        for (int i = 0; i < days.getChildCount(); i++) {
            days.getChildAt(i).setSelected(i == dayPosition);
        }
    }

    @Override
    public void showControls(boolean controlsShown) {
        controls.setVisibility(controlsShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSelectedDay(CloudDayBean day) {
        // indexOf gives -1 for a day missing from the list, which leaves no day button selected.
        selectDayPosition(presenter.getCloudDays().indexOf(day));
    }

    @Override
    public void showMessage(int textResId, int type) {
        ToastUtils.showToast(this, getString(textResId));
    }

    @Override
    public void showPlayPosition() {
        // Play time goes to seconds to match the piece times. For example, 90500 ms gives 90: a
        // piece from 60 to 90 is not selected, but one from 90 to 120 is, because the end second
        // is excluded.
        long at = playTimeMillis / 1000;
        for (int i = 0; i < pieces.getChildCount(); i++) {
            // Buttons and shownPieces come from the same list in showTimePieces, so index i points
            // to the same piece in both.
            TimePieceBean piece = shownPieces.get(i);
            pieces.getChildAt(i).setSelected(at >= piece.getStartTime() && at < piece.getEndTime());
        }
    }

    @Override
    public void showDownloadProgress(int downloadProgress) {
        // The progress value is put into a format string; showDownloading controls whether it is
        // visible.
        progress.setText(getString(R.string.camera_progress, downloadProgress));
    }

    @Override
    public void showDownloading(boolean downloading) {
        // The download button stays disabled while a download runs, so a second one cannot start
        // from here.
        progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        findViewById(R.id.cloud_download).setEnabled(!downloading);
    }

    @Override
    public void showTip(int textResId) {
        ToastUtils.showToast(this, getString(textResId));
    }

    @Override
    public void setCaptureEnabled(boolean enabled) {
        // Record and snapshot are enabled or disabled together.
        findViewById(R.id.cloud_record).setEnabled(enabled);
        findViewById(R.id.cloud_snapshot).setEnabled(enabled);
    }

    @Override
    public boolean areControlsShown() {
        return controls.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showPlaySpeed(int playSpeed) {
        for (int i = 0; i < SPEEDS.length; i++) {
            if (SPEEDS[i] == playSpeed) {
                // A speed not in SPEEDS leaves speedIndex unchanged, while the label still shows
                // that speed.
                speedIndex = i;
            }
        }
        speed.setText(getString(R.string.camera_speed, playSpeed));
    }

    @Override
    public void setPlayControlsEnabled(boolean playing) {
        findViewById(R.id.cloud_play).setEnabled(playing);
        speed.setEnabled(playing);
    }

    @Override
    public void onRecordTimeOver() {
        // Ends the timed recording through the same toggle the record button uses.
        presenter.toggleRecording();
    }

    @Override
    public void showSnapshotTaken() {
        // Fades the video to 30% opacity, then restores it fully, as a snapshot flash.
        findViewById(R.id.cloud_video).animate().alpha(0.3f).withEndAction(() -> findViewById(R.id.cloud_video).setAlpha(1f));
    }

    @Override
    public void onVideoSaved() {
        ((Button) findViewById(R.id.cloud_record)).setText(R.string.camera_record);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadStarted() {
        // A started download goes through the same path as showDownloading(true).
        showDownloading(true);
    }

    @Override
    public void showTime() {
        time.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPlayState() {
        // Record states 1, 3, 4 and 5 each set their own text; any other state leaves the status
        // as it was.
        switch (presenter.getRecordState()) {
            case 1:
                status.setText(R.string.ipc_status_stream);
                break;
            case 3:
                status.setText(R.string.camera_playing);
                break;
            case 4:
                status.setText(R.string.camera_paused);
                break;
            case 5:
                status.setText(R.string.camera_play_end);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStreamTimeout() {
        // The timeout text replaces the status only while the record state is still 1.
        if (presenter.getRecordState() == 1) {
            status.setText(R.string.ipc_status_stream_failed);
        }
    }

    @Override
    public void startRecordTimer() {
        recordTimer.startRecordRefresh(this);
    }

    @Override
    public void stopRecordTimer() {
        recordTimer.stopRecordRefresh();
    }
}
