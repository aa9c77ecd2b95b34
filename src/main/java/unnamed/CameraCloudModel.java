/*
 * Backs a camera's cloud-storage panel. It fetches storage status, recorded days, timeline pieces
 * and recording ranges through the cloud API and plays them with the cloud player. Every result
 * reaches the presenter as a handler message made of a message id, a result code and a payload.
 * The selected day, the loaded pieces and ranges, and the stream URL from the last ranges request
 * are kept in fields, so play needs setCloudDay and loadTimeRanges first or it reports a failed
 * start. Snapshots, recordings and downloads go to the app's DCIM folder and are handed to the
 * media scanner.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.camera.base.bean.CloudDayBean;
import com.tuya.smart.camera.base.bean.TimeRangeBean;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.middleware.cloud.TuyaCloudCamera;
import com.tuya.smart.camera.uiview.bean.TimePieceBean;
import com.tuya.smart.ipc.cloud.panel.model.ICameraCloudModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A camera's cloud storage (days, timeline, recordings, delete, download and its password) from the cloud, played by the
 * camera SDK's cloud player. Sends the presenter 2100 service state, 2072 days, 2074 timeline, 2073 recordings,
 * 2076 stream started, 2077 first frame, 2080 play time, 2079 end, 2075 replay, 2024 speed, 2017 snapshot,
 * 2019/2018/2020 recording, 2210 delete, 2200-2203 download and 2092 the download's password.
 */
public class CameraCloudModel extends BaseModel implements ICameraCloudModel {
    /**
     * Payload for a failed status request, a failed days request, or a download whose records
     * request failed; on success the payload is the returned status or the mode passed in.
     */
    public static final int STATUS_FAILED = -1;
    private final String devId;
    private final Business business = new Business();
    private TuyaCloudCamera player = new TuyaCloudCamera();
    /**
     * Kept so restoreDisplay and recreatePlayer can attach it to the player again after
     * stopSession or after a new player is made.
     */
    private Object display;
    private List<CloudDayBean> days = new ArrayList<>();
    private CloudDayBean day;
    private List<TimePieceBean> pieces = new ArrayList<>();
    private List<TimeRangeBean> ranges = new ArrayList<>();
    private String url;
    private TimePieceBean piece;
    /**
     * Local play state: 1 while starting, 3 playing, 4 paused, 5 ended, 2 after a start or
     * playback failure, 0 after stop.
     */
    private int state;
    /**
     * Set by pause(byUser); play and a successful resume reset it to false.
     */
    private boolean pausedByUser;
    private boolean recording;
    /**
     * Set when a download starts and cleared when it ends; the finish callback checks it, so a
     * download already cancelled by cancelRequests does not report success.
     */
    private boolean downloading;

    public CameraCloudModel(Context context, String devId, SafeHandler handler) {
        super(context, handler);
        this.devId = devId;
        // Storage status is asked once, at construction; the presenter gets 2100 with the returned
        // value or STATUS_FAILED.
        business.asyncRequest(params("tuya.m.ipc.storage.status"), Integer.class, new Business.ResultListener<Integer>() {
            @Override
            public void onFailure(BusinessResponse response, Integer result, String apiName) {
                send(2100, 0, STATUS_FAILED);
            }

            @Override
            public void onSuccess(BusinessResponse response, Integer result, String apiName) {
                send(2100, 0, result);
            }
        });
    }

    /**
     * Builds the message from the id, the result code (this class uses 0 for success) and the
     * payload, and posts it on the presenter's handler.
     */
    private void send(int what, int result, Object obj) {
        mHandler.sendMessage(CameraMessageFactory.create(what, result, obj));
    }

    /**
     * Every cloud request here uses version 1.0 and carries the device id.
     */
    private ApiParams params(String api) {
        ApiParams params = new ApiParams(api, "1.0");
        params.putPostData("devId", devId);
        return params;
    }

    /**
     * The times go in as given: strings from the load methods, longs from download and delete.
     */
    private ApiParams params(String api, Object startTime, Object endTime) {
        ApiParams params = params(api);
        params.putPostData("startTime", startTime);
        params.putPostData("endTime", endTime);
        return params;
    }

    /**
     * Uses the app's external DCIM folder, or the internal files folder when getExternalFilesDir
     * returns null because external storage is unavailable.
     */
    private String folder(String name) {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        return new File(dir == null ? mContext.getFilesDir() : dir, name).getAbsolutePath();
    }

    /** Hands a written file to the media store, where the gallery finds it. */
    private String saved(String path) {
        // A null path from the player passes through unchanged, so the caller reports failure with
        // result 1.
        if (path != null) {
            MediaScannerConnection.scanFile(mContext, new String[]{path}, null, null);
        }
        return path;
    }

    @Override
    public void play(int start, int end, boolean isRange) {
        if (url == null || day == null) {
            send(2076, 1, null);
            return;
        }
        // The start falls back to the first recording range and then to the day's start; for
        // example, start 0 with a first range at 3600 plays from 3600. The end falls back to the
        // day's end.
        final int from = start > 0 ? start : ranges.isEmpty() ? (int) day.getCurrentStartDayTime() : ranges.get(0).getStartTime();
        int to = end > 0 ? end : (int) day.getCurrentDayEndTime();
        state = 1;
        pausedByUser = false;
        // Picks the piece that contains the start; with overlapping pieces the last match wins,
        // and with no match the previous piece stays.
        for (TimePieceBean item : pieces) {
            if (from >= item.getStartTime() && from < item.getEndTime()) {
                piece = item;
            }
        }
        // The first callback reports the stream starting (2076, 2077, then 2080 with the start).
        // The second reports the end of playback as 2079.
        player.play(url, from, to, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                state = 3;
                send(2076, 0, null);
                send(2077, 0, null);
                send(2080, 0, from);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                state = 2;
                send(2076, 1, errCode);
            }
        }, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                state = 5;
                send(2079, 0, null);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                state = 2;
                send(2079, 1, errCode);
            }
        });
    }

    @Override
    public long getPlayTime() {
        return player.getPlayTime();
    }

    /**
     * Stops playback and detaches the display; restoreDisplay attaches the remembered display
     * again.
     */
    @Override
    public void stopSession() {
        stop();
        player.setDisplay(null);
    }

    @Override
    public boolean isDownloading() {
        return downloading;
    }

    @Override
    public void pause(boolean byUser) {
        // The state and the user flag change only when the player accepts the pause.
        if (player.pause()) {
            state = 4;
            pausedByUser = byUser;
        }
    }

    @Override
    public void setDisplay(Object display) {
        this.display = display;
        player.setDisplay(display);
    }

    @Override
    public void setCloudDay(CloudDayBean day) {
        this.day = day;
    }

    @Override
    public void setTimePiece(TimePieceBean piece) {
        this.piece = piece;
    }

    @Override
    public void setPlaySpeed(int speed) {
        // A speed of zero or below becomes 1, and the speed actually applied is what 2024 carries;
        // for example 0 is sent as 1.
        int playSpeed = speed > 0 ? speed : 1;
        player.setSpeed(playSpeed);
        send(2024, 0, playSpeed);
    }

    @Override
    public void loadTimePieces(String startTime, String endTime) {
        business.asyncArrayList(params("tuya.m.ipc.storage.timeline", startTime, endTime), TimePieceBean.class,
                new Business.ResultListener<ArrayList<TimePieceBean>>() {
                    @Override
                    public void onFailure(BusinessResponse response, ArrayList<TimePieceBean> result, String apiName) {
                        send(2074, 1, null);
                    }

                    @Override
                    public void onSuccess(BusinessResponse response, ArrayList<TimePieceBean> result, String apiName) {
                        // The new list replaces the old pieces; the message carries the first
                        // piece, or null when the span has none.
                        pieces = result;
                        send(2074, 0, result.isEmpty() ? null : result.get(0));
                    }
                });
    }

    @Override
    public void download(final long startTime, final long endTime) {
        // Set before the records request, so isDownloading is already true while the URL is being
        // fetched.
        downloading = true;
        business.asyncRequest(params("tuya.m.ipc.storage.records", startTime, endTime), JSONObject.class, new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse response, JSONObject result, String apiName) {
                downloading = false;
                send(2200, 1, STATUS_FAILED);
            }

            @Override
            public void onSuccess(BusinessResponse response, JSONObject result, String apiName) {
                // An empty range list means nothing is recorded in the span; this is reported as
                // 2200 with ERR_NO_SOURCE and no download starts.
                if (result.getJSONArray("ranges").isEmpty()) {
                    downloading = false;
                    send(2200, 1, TuyaCloudCamera.ERR_NO_SOURCE);
                    return;
                }
                send(2200, 0, null);
                // The URL comes from this records response, not from the one stored by
                // loadTimeRanges, and the long times are cast to int for the player.
                player.download(result.getString("url"), (int) startTime, (int) endTime, folder("CloudVideos"), new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        // Progress arrives as text and is parsed to an integer for 2201.
                        send(2201, 0, Integer.parseInt(data));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                    }
                }, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        // After cancelRequests has cleared the flag, a late finish is ignored.
                        if (!downloading) {
                            return;
                        }
                        downloading = false;
                        send(2202, 0, saved(data));
                        // A successful download is followed by the cloud password request, which
                        // is answered as 2092.
                        requestPassword();
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        downloading = false;
                        send(2202, 1, errCode);
                    }
                });
            }
        });
    }

    /** The downloaded videos are encrypted with the camera's cloud password. */
    private void requestPassword() {
        business.asyncRequest(params("tuya.m.ipc.storage.secret.get"), String.class, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse response, String result, String apiName) {
                send(2092, 1, null);
            }

            @Override
            public void onSuccess(BusinessResponse response, String result, String apiName) {
                send(2092, 0, result);
            }
        });
    }

    @Override
    public void loadCloudDays(final int mode) {
        ApiParams params = params("tuya.m.ipc.storage.days");
        // The device's time zone id is sent with the request.
        params.putPostData("timeZone", TimeZoneHelper.getTimeZone(mContext, devId).getID());
        business.asyncArrayList(params, CloudDayBean.class, new Business.ResultListener<ArrayList<CloudDayBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<CloudDayBean> result, String apiName) {
                // On failure the days are emptied and the payload becomes STATUS_FAILED instead of
                // the mode, still with result 0, so the presenter tells the two cases apart by
                // payload.
                days = new ArrayList<>();
                send(2072, 0, STATUS_FAILED);
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<CloudDayBean> result, String apiName) {
                days = result;
                send(2072, 0, mode);
            }
        });
    }

    @Override
    public void loadTimeRanges(String startTime, String endTime) {
        business.asyncRequest(params("tuya.m.ipc.storage.records", startTime, endTime), JSONObject.class, new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse response, JSONObject result, String apiName) {
                send(2073, 1, null);
            }

            @Override
            public void onSuccess(BusinessResponse response, JSONObject result, String apiName) {
                JSONArray found = result.getJSONArray("ranges");
                // The ranges and the stream URL are replaced together, and play needs both; result
                // 2 marks a span with no recordings.
                ranges = found.toJavaList(TimeRangeBean.class);
                url = result.getString("url");
                send(2073, ranges.isEmpty() ? 2 : 0, null);
            }
        });
    }

    @Override
    public void delete(long startTime, long endTime) {
        business.asyncRequest(params("tuya.m.ipc.storage.delete", startTime, endTime), Boolean.class, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                // On failure the cloud's error message is the payload.
                send(2210, 1, response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                send(2210, 0, null);
            }
        });
    }

    @Override
    public List<CloudDayBean> getCloudDays() {
        return days;
    }

    @Override
    public void reloadTimePieces() {
        if (day != null) {
            loadTimePieces(String.valueOf(day.getCurrentStartDayTime()), String.valueOf(day.getCurrentDayEndTime()));
        }
    }

    @Override
    public List<TimeRangeBean> getTimeRanges() {
        return ranges;
    }

    @Override
    public int getPlayerState() {
        return player.getState();
    }

    @Override
    public List<TimePieceBean> getTimePieces() {
        return pieces;
    }

    @Override
    public CloudDayBean getCloudDay() {
        return day;
    }

    @Override
    public TimePieceBean getTimePiece() {
        return piece;
    }

    @Override
    public void resume() {
        // Playback continues in place only when it is paused and the player resumes. Any other
        // case restarts at the player's current time, and a time of 0 falls back to the first
        // range or the day's start.
        if (state == 4 && player.resume()) {
            state = 3;
            pausedByUser = false;
            send(2076, 0, null);
        } else {
            play((int) getPlayTime(), 0, false);
        }
    }

    @Override
    public void cancelRequests() {
        business.cancelAll();
        // Cancelling drops every pending cloud request; a running download is reported as 2203 and
        // its flag is cleared.
        if (downloading) {
            downloading = false;
            send(2203, 0, null);
        }
    }

    @Override
    public void clearDay() {
        // New lists are assigned, so lists handed out earlier by the getters keep their contents.
        // With no URL, play reports a failed start until ranges are loaded again.
        pieces = new ArrayList<>();
        ranges = new ArrayList<>();
        url = null;
        piece = null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean hasSession() {
        // Reads the player's own state, not the local state field.
        return player.getState() != TuyaCloudCamera.STATE_IDLE;
    }

    @Override
    public void startRecord() {
        // 2019 means the player started recording and 2018 that it did not.
        recording = player.startRecord(folder("Records"));
        mHandler.sendEmptyMessage(recording ? 2019 : 2018);
    }

    @Override
    public void stopRecord() {
        // The flag is cleared before the player stops, and a null path is reported as 2020 with
        // result 1.
        recording = false;
        String path = saved(player.stopRecord());
        send(2020, path == null ? 1 : 0, path);
    }

    @Override
    public int getPlayState() {
        return state;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean isPausedByUser() {
        return pausedByUser;
    }

    @Override
    public void restoreDisplay() {
        player.setDisplay(display);
    }

    @Override
    public void snapshot() {
        String path = saved(player.snapshot(folder("Snapshots")));
        send(2017, path == null ? 1 : 0, path);
    }

    @Override
    public void stop() {
        player.stop();
        state = 0;
    }

    @Override
    public void replay() {
        // Restarts from the current play time, as resume does when it cannot continue in place.
        play((int) getPlayTime(), 0, false);
    }

    @Override
    public void reloadTimeRanges() {
        if (day != null) {
            // The end here is one less than the day's end, while reloadTimePieces uses the full
            // end.
            loadTimeRanges(String.valueOf(day.getCurrentStartDayTime()), String.valueOf(day.getCurrentDayEndTime() - 1));
        }
    }

    @Override
    public void pauseIfPlaying() {
        if (state == 3) {
            // Passes false, so a pause made here does not count as the user's.
            pause(false);
        }
    }

    @Override
    public void recreatePlayer() {
        // The old player is destroyed before it is replaced; the new one gets the remembered
        // display, and 2075 asks the presenter to replay.
        player.destroy();
        player = new TuyaCloudCamera();
        player.setDisplay(display);
        mHandler.sendEmptyMessage(2075);
    }

    @Override
    public void onDestroy() {
        // Releases the player and the cloud client without sending any message.
        player.destroy();
        business.onDestroy();
    }
}
