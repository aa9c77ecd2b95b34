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
    private int speedIndex;
    private int selectedDay = -1;
    private long playTimeMillis;
    private List<TimePieceBean> shownPieces = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_cloud_activity);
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
        e(1);
        findViewById(R.id.cloud_play).setOnClickListener(v -> {
            presenter.togglePlayPause();
            l();
        });
        speed.setOnClickListener(v -> presenter.setPlaySpeed(SPEEDS[(speedIndex + 1) % SPEEDS.length]));
        findViewById(R.id.cloud_snapshot).setOnClickListener(v -> presenter.takeScreenshot());
        findViewById(R.id.cloud_record).setOnClickListener(v -> presenter.toggleRecording());
        findViewById(R.id.cloud_delete).setOnClickListener(v -> presenter.deleteCurrentDay());
        findViewById(R.id.cloud_download).setOnClickListener(v -> {
            if (selectedDay >= 0) {
                CloudDayBean day = presenter.getCloudDays().get(selectedDay);
                presenter.showDownloadConfirm(day.getCurrentStartDayTime(), day.getCurrentDayEndTime());
            }
        });
        findViewById(R.id.cloud_video).setOnClickListener(v -> presenter.toggleControlsIfIdle());
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        presenter.confirmRecordingBeforeExit(new RecordCallback() {
            @Override
            public void a() {
                finish();
            }

            @Override
            public void b() {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        presenter.onOrientationChanged(newConfig);
    }

    private String format(long millis, String pattern) {
        return TimeFormatUtils.format(millis, pattern, TimeZoneHelper.getTimeZone(this, devId));
    }

    @Override
    public void a() {
        days.removeAllViews();
        for (final CloudDayBean day : presenter.getCloudDays()) {
            Button button = new Button(this);
            button.setText(day.getUploadDay());
            button.setOnClickListener(v -> presenter.selectCloudDay(day));
            days.addView(button);
        }
        b(selectedDay);
    }

    @Override
    public void a(int mode) {
        if (mode != 10010 && mode != 10011) {
            status.setText(R.string.camera_cloud_no_service);
        }
    }

    @Override
    public void a(int state, int textResId) {
        status.setText(textResId);
    }

    @Override
    public void a(long playTimeMillis) {
        this.playTimeMillis = playTimeMillis;
        time.setText(format(playTimeMillis, "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void a(boolean portrait) {
        days.setVisibility(portrait ? View.VISIBLE : View.GONE);
    }

    @Override
    public void a(boolean editing, boolean selectAll) {
        findViewById(R.id.cloud_delete).setSelected(editing);
    }

    @Override
    public void a(CloudDayBean day) {
        setTitle(day.getUploadDay());
    }

    @Override
    public void a(String loadingText) {
        loading.setText(loadingText);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void a(String path, String tip) {
        ToastUtils.showToast(this, tip);
    }

    @Override
    public void a(List<TimePieceBean> dayPieces, long firstStartMillis) {
        shownPieces = dayPieces;
        pieces.removeAllViews();
        for (final TimePieceBean piece : dayPieces) {
            Button button = new Button(this);
            button.setText(format(piece.getStartTimeInMillisecond(), "HH:mm:ss") + " - " + format(piece.getEndTime() * 1000L, "HH:mm:ss"));
            button.setOnClickListener(v -> presenter.playTimePiece(piece));
            pieces.addView(button);
        }
        if (!dayPieces.isEmpty() && presenter.getCurrentUrl() != null) {
            presenter.playTimePiece(dayPieces.get(0));
        }
    }

    @Override
    public void a(List<TimeRangeBean> ranges, String url) {
        ((TextView) findViewById(R.id.cloud_ranges)).setText(getString(R.string.camera_recordings, ranges.size()));
    }

    @Override
    public void b() {
        status.setText(R.string.ipc_cloudstorage_no_data);
    }

    @Override
    public void b(int dayPosition) {
        selectedDay = dayPosition;
        for (int i = 0; i < days.getChildCount(); i++) {
            days.getChildAt(i).setSelected(i == dayPosition);
        }
    }

    @Override
    public void b(boolean controlsShown) {
        controls.setVisibility(controlsShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void b(CloudDayBean day) {
        b(presenter.getCloudDays().indexOf(day));
    }

    @Override
    public void b(int textResId, int type) {
        ToastUtils.showToast(this, getString(textResId));
    }

    @Override
    public void c() {
        long at = playTimeMillis / 1000;
        for (int i = 0; i < pieces.getChildCount(); i++) {
            TimePieceBean piece = shownPieces.get(i);
            pieces.getChildAt(i).setSelected(at >= piece.getStartTime() && at < piece.getEndTime());
        }
    }

    @Override
    public void c(int downloadProgress) {
        progress.setText(getString(R.string.camera_progress, downloadProgress));
    }

    @Override
    public void c(boolean downloading) {
        progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        findViewById(R.id.cloud_download).setEnabled(!downloading);
    }

    @Override
    public void d(int textResId) {
        ToastUtils.showToast(this, getString(textResId));
    }

    @Override
    public void d(boolean enabled) {
        findViewById(R.id.cloud_record).setEnabled(enabled);
        findViewById(R.id.cloud_snapshot).setEnabled(enabled);
    }

    @Override
    public boolean e() {
        return controls.getVisibility() == View.VISIBLE;
    }

    @Override
    public void e(int playSpeed) {
        for (int i = 0; i < SPEEDS.length; i++) {
            if (SPEEDS[i] == playSpeed) {
                speedIndex = i;
            }
        }
        speed.setText(getString(R.string.camera_speed, playSpeed));
    }

    @Override
    public void e(boolean playing) {
        findViewById(R.id.cloud_play).setEnabled(playing);
        speed.setEnabled(playing);
    }

    @Override
    public void f() {
        presenter.toggleRecording();
    }

    @Override
    public void g() {
        findViewById(R.id.cloud_video).animate().alpha(0.3f).withEndAction(() -> findViewById(R.id.cloud_video).setAlpha(1f));
    }

    @Override
    public void h() {
        ((Button) findViewById(R.id.cloud_record)).setText(R.string.camera_record);
    }

    @Override
    public void i() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void j() {
        c(true);
    }

    @Override
    public void k() {
        time.setVisibility(View.VISIBLE);
    }

    @Override
    public void l() {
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
    public void m() {
        if (presenter.getRecordState() == 1) {
            status.setText(R.string.ipc_status_stream_failed);
        }
    }

    @Override
    public void n() {
        recordTimer.startRecordRefresh(this);
    }

    @Override
    public void o() {
        recordTimer.stopRecordRefresh();
    }
}
