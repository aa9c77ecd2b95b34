/*
 * onCreate loads the theme config and picks one of two themes. It builds a CameraPlaybackModel
 * with a handler on this activity and wraps it in a CameraPresenter. It closes when the model has
 * no camera; otherwise it wires the buttons and queries storage. Playback then runs as a chain of
 * model events in handleMessage. A successful connection queries the current month's record days,
 * a day tap loads its pieces, a piece tap plays it, and a finished piece plays the next. The year
 * and month fields set on connection feed the days query, the day-cache key and the date sent for
 * a day.
 */
package com.tuya.smart.ipc.panel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tuya.smart.R;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.camera.blackpanel.activity.CameraCloudPlatformCollectionEditActivity;
import com.tuya.smart.camera.blackpanel.model.INewUICameraPalybackModel;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.uiview.bean.TimePieceBean;
import com.tuya.smart.gallery.activity.GalleryActivity;
import com.tuya.smart.ipc.camera.multipanel.activity.CameraMultiPanelActivity;
import com.tuya.smart.ipc.cloud.panel.activity.CameraCloudActivity;
import com.tuya.smart.ipc.messagecenter.activity.CameraMessageActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.CameraConfigRequester;
import unnamed.CameraPlaybackModel;
import unnamed.CameraPresenter;
import unnamed.CameraUiThemeUtils;
import unnamed.PanelInfoUtils;
import unnamed.PanelThemeManager;
import unnamed.RouteUtils;
import unnamed.TimeFormatUtils;
import unnamed.TimeZoneHelper;

/**
 * A camera's panel (route "ipc_camera_panel_3"): its state, SD-card playback (days of the month with recordings, a
 * day's pieces, play / pause, sound, talk) and the ways to its cloud storage, memory points, messages, album,
 * multi-view and settings.
 */
public class IpcCameraPanelActivity extends AppCompatActivity implements Handler.Callback {
    private String devId;
    private INewUICameraPalybackModel model;
    private CameraPresenter presenter;
    private TextView status;
    private TextView sdcard;
    private LinearLayout days;
    private LinearLayout pieces;
    private int year;
    /**
     * Set when the connection succeeds. The month is 1-based, since Calendar.MONTH counts from 0
     * and 1 is added.
     */
    private int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        devId = PanelInfoUtils.getDeviceId(this);
        // Runs before the theme value is read below. Theme 1 selects the new camera theme, and any
        // other value the old one.
        CameraUiThemeUtils.loadThemeConfig(this, new CameraConfigRequester(), devId, 2, 2);
        setTheme(PanelThemeManager.getTheme() == 1 ? R.style.newCameraTheme : R.style.oldCameraTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_panel_activity);
        model = new CameraPlaybackModel(this, new SafeHandler(this), devId);
        presenter = new CameraPresenter(this, model);
        // Without a camera, the screen closes before any view or button is bound.
        if (!model.isInitCamera()) {
            finish();
            return;
        }
        status = findViewById(R.id.camera_panel_status);
        sdcard = findViewById(R.id.camera_panel_sdcard);
        days = findViewById(R.id.camera_panel_days);
        pieces = findViewById(R.id.camera_panel_pieces);
        ((TextView) findViewById(R.id.camera_panel_name)).setText(model.getDeviceName());
        status.setText(R.string.camera_connecting);
        findViewById(R.id.camera_panel_play).setOnClickListener(v -> {
            // Play state 2 resumes and play state 1 pauses; any other state leaves the stream as
            // it is.
            if (model.getPlayState() == 2) {
                model.resumeStream();
            } else if (model.getPlayState() == 1) {
                model.pauseStream();
            }
        });
        findViewById(R.id.camera_panel_mute).setOnClickListener(v -> model.switchPlayMode(ICameraP2P.PLAYMODE.PLAYBACK));
        findViewById(R.id.camera_panel_talk).setOnClickListener(v -> {
            if (model.isLiveStarted()) {
                model.stopPreview();
            } else {
                model.startVoiceTalk(devId, null);
            }
        });
        // Each button opens its page with only the device id in the bundle.
        open(R.id.camera_panel_cloud, CameraCloudActivity.class);
        open(R.id.camera_panel_points, CameraCloudPlatformCollectionEditActivity.class);
        open(R.id.camera_panel_messages, CameraMessageActivity.class);
        open(R.id.camera_panel_gallery, GalleryActivity.class);
        open(R.id.camera_panel_multi, CameraMultiPanelActivity.class);
        open(R.id.camera_panel_settings, CameraSettingActivity.class);
        model.queryStorage();
    }

    private void open(int buttonId, final Class<? extends Activity> page) {
        findViewById(buttonId).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString(PanelInfoUtils.EXTRA_DEV_ID, devId);
            RouteUtils.openActivity(this, bundle, 0, page);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resumeModel();
    }

    @Override
    protected void onPause() {
        presenter.pauseModel();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released first, then the model it wraps.
        presenter.onDestroy();
        model.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2033:
                // When arg1 is 0, the camera shows as connected, the SD card state appears, and
                // the current month's days are queried. Any other arg1 shows the connection as
                // failed.
                if (msg.arg1 == 0) {
                    status.setText(R.string.camera_connected);
                    sdcard.setText(model.hasSdcard() ? R.string.camera_sd_ready : R.string.camera_sd_none);
                    // Year and month come from the device's time zone, not the phone's.
                    Calendar today = Calendar.getInstance(TimeZoneHelper.getTimeZone(this, devId));
                    year = today.get(Calendar.YEAR);
                    month = today.get(Calendar.MONTH) + 1;
                    model.queryMonthDays(year, month);
                } else {
                    status.setText(R.string.camera_connect_failed);
                }
                break;
            case 2035:
                // The cache key joins year and month without padding: 2030 and 3 give "20303". A
                // missing entry leaves the day buttons cleared.
                showDays(model.getDayCache().get(String.valueOf(year) + month));
                break;
            case 2045:
                // Reads the selected day's pieces back from the model and rebuilds them as
                // buttons.
                showPieces(model.refreshDevice(model.getSelectedDay()));
                break;
            case 2105:
                // With no records for the day, the piece buttons are cleared.
                pieces.removeAllViews();
                status.setText(R.string.camera_no_records);
                break;
            case 2046:
                status.setText(R.string.camera_query_failed);
                break;
            case 2025:
                status.setText(msg.arg1 == 0 ? R.string.camera_playing : R.string.camera_play_failed);
                break;
            case 2026:
                status.setText(R.string.camera_paused);
                break;
            case 2040:
                status.setText(R.string.camera_play_end);
                break;
            case 2044:
                // Handled by playing the following piece of the selected day.
                playNextPiece();
                break;
            case 2024:
                ((Button) findViewById(R.id.camera_panel_mute)).setText(model.isSoundEnabled() ? R.string.camera_mute : R.string.camera_unmute);
                break;
            case 2019:
                status.setText(R.string.camera_talking);
                break;
            case 2018:
            // Both messages return the status to connected.
            case 2020:
                status.setText(R.string.camera_connected);
                break;
            case 2070:
                ((TextView) findViewById(R.id.camera_panel_name)).setText(model.getDeviceName());
                break;
            case 2095:
                status.setText(Boolean.TRUE.equals(msg.obj) ? R.string.camera_connected : R.string.camera_network_lost);
                break;
            case 2097:
                status.setText(Boolean.TRUE.equals(msg.obj) ? R.string.camera_online : R.string.camera_offline);
                break;
            case 2061:
                sdcard.setText(model.hasSdcard() ? R.string.camera_sd_ready : R.string.camera_sd_none);
                break;
            case 2082:
                // The payload is a Result whose object is a Boolean. Only TRUE shows sleeping;
                // otherwise the status is left unchanged.
                if (Boolean.TRUE.equals(((Result) msg.obj).getObj())) {
                    status.setText(R.string.camera_sleeping);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void showDays(List<String> recordDays) {
        days.removeAllViews();
        // With no entry for the month, the buttons stay cleared.
        if (recordDays == null) {
            return;
        }
        for (final String day : recordDays) {
            Button button = new Button(this);
            button.setText(day);
            button.setOnClickListener(v -> {
                // A piece in play is closed and forgotten before the new day loads, and the status
                // falls back to connected.
                if (model.getCurrentPiece() != null) {
                    model.closeStream();
                    model.clearCurrentPiece();
                    status.setText(R.string.camera_connected);
                }
                // The day is the button text as it stands, appended to the zero-padded year and
                // month: 2030, 3 and "07" give "2030-03-07". Locale.US keeps the digits ASCII
                // whatever the phone's locale.
                model.loadDayRecords(String.format(Locale.US, "%04d-%02d-%s", year, month, day), true);
            });
            days.addView(button);
        }
    }

    private void showPieces(List<TimePieceBean> dayPieces) {
        pieces.removeAllViews();
        if (dayPieces == null) {
            return;
        }
        for (final TimePieceBean piece : dayPieces) {
            Button button = new Button(this);
            // Start and end are seconds, shown as HH:mm:ss in the device's zone.
            button.setText(time(piece.getStartTime()) + " - " + time(piece.getEndTime()));
            button.setOnClickListener(v -> model.playTimePiece(piece));
            pieces.addView(button);
        }
    }

    private String time(int seconds) {
        // Multiplied as a long because seconds * 1000 as an int overflows past 2147483 seconds,
        // which any epoch time exceeds.
        return TimeFormatUtils.format(seconds * 1000L, "HH:mm:ss", TimeZoneHelper.getTimeZone(this, devId));
    }

    /** A piece ended: the next one of the day plays. */
    private void playNextPiece() {
        List<TimePieceBean> dayPieces = model.refreshDevice(model.getSelectedDay());
        // The model's piece index selects the piece to play. An index at or past the end, or no
        // pieces at all, ends playback with the end text.
        if (dayPieces != null && model.getPieceIndex() < dayPieces.size()) {
            model.playTimePiece(dayPieces.get(model.getPieceIndex()));
        } else {
            status.setText(R.string.camera_play_end);
        }
    }
}
