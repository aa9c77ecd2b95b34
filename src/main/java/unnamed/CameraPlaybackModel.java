/*
 * Runs the camera playback panel: it issues asynchronous commands to the inherited P2P camera
 * object and reports each outcome to the UI by posting numbered messages, some with an arg of 0
 * for success and 1 for failure, to the shared handler. Day record queries fill pieceCache under
 * the camera's current day, and month queries fill dayCache. Playing a piece stores it, its start
 * time and its 1-based position in that day's cached list. The camera listener is registered 300
 * ms after onResume and removed in onPause. Camera events arriving on the main thread are routed
 * by type to session, SD card and sleep handling, some only while the panel is in the foreground.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.camera.base.bean.RecordInfoBean;
import com.tuya.smart.camera.blackpanel.model.INewUICameraPalybackModel;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.bean.MonthDays;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.uiview.bean.TimePieceBean;
import com.tuya.smart.camera.uiview.calendar.CalendarManager;
import com.tuya.smart.camera.uiview.calendar.CalendarUtils;
import com.tuya.smart.camera.utils.event.CameraNotifyEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CameraPlaybackModel extends P2pCameraModel implements INewUICameraPalybackModel,
        CameraNotifyEvent {

    /**
     * Starts at 1; isSoundEnabled treats any nonzero value as on, and switchPlayMode replaces it
     * with the value the camera reports back.
     */
    private int soundMode = 1;
    /**
     * Empty until loadDayRecords or setSelectedDay sets it; loadDayRecords turns an empty value
     * into today's date string in the device's time zone.
     */
    private String selectedDay = "";
    private ICameraP2P.PLAYMODE playMode = ICameraP2P.PLAYMODE.PLAYBACK;
    /**
     * Values set in this class: 0 initially, 4 once a piece is requested, 1 after a start or
     * resume succeeds, 2 after a pause succeeds, 3 when the stream callback reports anything other
     * than "FragmentEnd".
     */
    private int playState = 0;
    /**
     * Decides whether handleRecordInfo posts 2045; the caller sets it per query and
     * handleRecordInfo forces it true after any non-empty result.
     */
    private boolean hasLoadedRecords;
    /**
     * Set when voice talk starts and cleared by either stopPreview outcome or a failed talk start;
     * a SESSION event stops the preview only while it is true.
     */
    private boolean talkOn;
    /**
     * Holds the delayed listener registration from onResume; clear() in onPause cancels it but
     * keeps the container usable, dispose() in onDestroy does not.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private TimePieceBean currentPiece;
    /**
     * Copied from the piece being played so updatePieceIndex can find that piece in the cached
     * list by start time.
     */
    private long currentStartTime;
    /**
     * 1-based position of the current piece in the current day's list; stays 0 until a match is
     * found and keeps its old value when a search finds none.
     */
    private int pieceIndex;

    public CameraPlaybackModel(Context context, SafeHandler mHandler, String devId) {
        super(context, devId, mHandler);
    }

    /**
     * queryMonthDays looks entries up under the year digits followed by the month with no zero
     * padding (month 7 appends "7"), while handleMonthDays stores them under
     * p2pCamera.getCurrentMonth().
     */
    protected Map<String, List<String>> dayCache = new HashMap<>();
    /**
     * Written under p2pCamera.getCurrentDay() and read back by refreshDevice under whatever day
     * string the caller passes.
     */
    protected Map<String, List<TimePieceBean>> pieceCache = new HashMap<>();

    @Override
    public boolean isInitCamera() {
        return p2pCamera != null;
    }

    @Override
    public int getSdkProvider() {
        return super.getSdkProvider();
    }

    @Override
    public String getDeviceName() {
        return deviceBean.getName();
    }

    /**
     * Defaults to 5. For provider 3 both the mesh ability and capability must exist; non-Integer
     * values count as 0, and only a nonzero bitwise AND enables playback. For example ability 2
     * and capability 3 give 2, so the mesh count is returned if it is an Integer, else 1; ability
     * 4 and capability 3 give 0 and 5 is kept. Other providers use the MQTT count when it is an
     * Integer.
     */
    @Override
    public int getPlaybackCount() {
        int count = 5;
        if (3 == sdkProvider) {
            if (meshMqttManager != null && meshMqttManager.hasPlaybackAbility() && meshMqttManager.hasPlaybackCapability()) {
                Object ability = meshMqttManager.getPlaybackAbility();
                int playbackAbility = ability instanceof Integer ? (Integer) ability : 0;
                Object capability = meshMqttManager.getPlaybackCapability();
                int playbackCapability = capability instanceof Integer ? (Integer) capability : 0;
                if ((playbackAbility & playbackCapability) != 0) {
                    if (meshMqttManager.hasPlaybackCount()) {
                        Object value = meshMqttManager.getPlaybackCount();
                        if (value instanceof Integer) {
                            return (Integer) value;
                        }
                    }
                    count = 1;
                }
            }
        } else if (mqttManager != null && mqttManager.hasPlaybackCount()) {
            Object object = mqttManager.getPlaybackCount();
            if (object instanceof Integer) {
                count = (int) object;
            }

        }
        return count;
    }

    @Override
    public boolean isSoundEnabled() {
        return soundMode != 0;

    }

    @Override
    public void switchPlayMode(ICameraP2P.PLAYMODE playmode) {
        // A current soundMode of 1 sends 0 and any other value sends 1; the stored mode is then
        // parsed from the reply data, so a non-numeric reply throws inside the callback.
        int mode = soundMode == 1 ? 0 : 1;
        p2pCamera.setMuteMode(playmode, mode, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                soundMode = Integer.parseInt(data);
                mHandler.sendMessage(CameraMessageFactory.create(2024, 0, soundMode));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(CameraMessageFactory.create(2024, 1));
            }
        });
    }

    /**
     * Forces mode 1 for playback without a callback, so soundMode is not updated; restartPlayback
     * instead reapplies the stored soundMode.
     */
    @Override
    public void startPlayback() {
        if (p2pCamera != null) {
            p2pCamera.setMuteMode(ICameraP2P.PLAYMODE.PLAYBACK, 1, null);
        }
    }

    @Override
    public void restartPlayback() {
        if (p2pCamera != null) {
            p2pCamera.setMuteMode(ICameraP2P.PLAYMODE.PLAYBACK, soundMode, null);
        }
    }

    /**
     * talkOn is cleared on both outcomes so the flag cannot stay set after a failed stop;
     * p2pCamera must be non-null here.
     */
    @Override
    public void stopPreview() {
        p2pCamera.stopPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                talkOn = false;
                mHandler.sendMessage(CameraMessageFactory.create(2020, 0, data));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                talkOn = false;
                mHandler.sendMessage(CameraMessageFactory.create(2020, 1));
            }
        });
    }

    @Override
    public void sendData(Object data) {
        p2pCamera.sendData(data);
    }

    @Override
    public boolean isConnect() {
        return p2pCamera.isConnected();
    }

    /**
     * Reports through message 2033 the result of connecting to the device; SESSION events post the
     * same 2033 failure message.
     */
    @Override
    public void queryStorage() {
        p2pCamera.connect(getDevId(), new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mHandler.sendMessage(CameraMessageFactory.create(2033, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(CameraMessageFactory.create(2033, 1, errCode));
            }
        });
    }

    /**
     * The disconnect result is ignored. pieceCache is emptied only when a camera object exists,
     * and dayCache is left as it is.
     */
    @Override
    public void clearCache() {
        if (p2pCamera != null) {
            p2pCamera.disconnect(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                }
            });
            pieceCache.clear();
        }
    }

    @Override
    public void onEventMainThread(CameraEvent event) {
        // The superclass handles the event first; the switch below only adds panel messages.
        super.onEventMainThread(event);
        switch (event.getType()) {
            case SESSION:
                // The session error reaches the UI only in the foreground, but an active talk is
                // stopped either way.
                if (foreground)
                    mHandler.sendMessage(CameraMessageFactory.create(2033, 1, event.getErrorMessage()));
                if (talkOn) {
                    stopPreview();
                }
                break;
            case SDCARD:
                if (!foreground) {
                    return;
                }
                handleSdcardEvent(event);
                break;
            case SLEEP:
                handleSleepEvent(event);
                break;
            default:
                break;
        }
    }

    private void handleSleepEvent(CameraEvent event) {
        // only handle events issued by this model instance
        if (event.getSourceId() != System.identityHashCode(this)) {
            return;
        }
        // Result code 1 reports the sleep state read from mqttManager, code 2 reports the event's
        // error, and other codes are ignored.
        switch (event.getResultCode()) {
            case 1:
                resultSuccess(2082, mqttManager.isSleepEnabled());
                break;
            case 2:
                resultError(2082, event.getErrorCode(), event.getErrorMessage());
                break;
        }
    }

    /**
     * Maps SD card sub-events to messages: status to 2061, progress to 2062, format to 2063, with
     * arg 0 for result code 1 and arg 1 otherwise; progress codes other than 1 and 2 post nothing.
     */
    private void handleSdcardEvent(CameraEvent event) {
        switch (event.getSubType()) {
            case SDCARD_STATUS:
                if (event.getResultCode() == 1) {
                    mHandler.sendMessage(CameraMessageFactory.create(2061, 0, event.getData()));
                } else {
                    mHandler.sendMessage(CameraMessageFactory.create(2061, 1, event.getData()));
                }
                break;
            case PROGRESS:
                switch (event.getResultCode()) {
                    case 1:
                        mHandler.sendMessage(CameraMessageFactory.create(2062, 0, event.getData()));
                        break;
                    case 2:
                        mHandler.sendMessage(CameraMessageFactory.create(2062, 1, event.getErrorMessage()));
                        break;
                }
                break;
            case FORMAT:
                if (event.getResultCode() == 1) {
                    mHandler.sendMessage(CameraMessageFactory.create(2063, 0));
                } else {
                    mHandler.sendMessage(CameraMessageFactory.create(2063, 1, event.getErrorMessage()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parses the month reply as JSON and stores its day list under the camera's current month;
     * 2035 is then posted, as it is on failure and on a cache hit, so the UI always redraws from
     * dayCache.
     */
    private void handleMonthDays(String event) {
        MonthDays monthDays = JSONObject.parseObject(event, MonthDays.class);
        dayCache.put(p2pCamera.getCurrentMonth(), monthDays.getDataDays());
        mHandler.sendEmptyMessage(2035);
    }

    /**
     * Both outcomes are ignored and playState is not changed.
     */
    @Override
    public void closeStream() {
        p2pCamera.stopPlayback(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {

            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {

            }
        });
    }

    @Override
    public void pauseRecord() {
        mqttManager.pauseRecording();
    }

    /**
     * On failure nothing is posted and playState keeps its previous value.
     */
    @Override
    public void pauseStream() {
        p2pCamera.pausePlayback(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                playState = 2;
                mHandler.sendEmptyMessage(2026);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {

            }
        });
    }

    /**
     * On success state 1 and message 2025 match what a successful piece start posts.
     */
    @Override
    public void resumeStream() {
        p2pCamera.resumePlayback(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                playState = 1;
                mHandler.sendEmptyMessage(2025);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(CameraMessageFactory.create(2025, 1, errCode));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration waits 300 ms; if onPause runs first, disposables.clear() cancels the timer,
        // so no listener is registered after the pause.
        Disposable disposable = Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        if (p2pCamera != null) {
                            p2pCamera.registerListener(CameraPlaybackModel.this);
                        }
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onPause() {
        super.onPause();
        disposables.clear();
        if (p2pCamera != null) {
            p2pCamera.unregisterListener();
        }

    }

    /**
     * The caller's flag is stored before the query so handleRecordInfo can read it when the reply
     * arrives; without a deviceBean the default time zone picks today. Year, month and day are
     * split out of the day string, and a failed query posts 2046.
     */
    @Override
    public void loadDayRecords(String day, boolean hasLoadedRecords) {
        this.hasLoadedRecords = hasLoadedRecords;
        selectedDay = day;
        if (TextUtils.isEmpty(selectedDay)) {
            TimeZone timeZone = deviceBean == null ? TimeZone.getDefault() : TimeZoneHelper.getTimeZone(mContext, deviceBean.devId);
            selectedDay = CalendarUtils.getCurrentDayString(timeZone);
        }
        int year = CalendarManager.getYear(selectedDay);
        int month = CalendarManager.getMonth(selectedDay);
        int dayOfMonth = CalendarManager.getDay(selectedDay);
        p2pCamera.queryRecordsByDay(year, month, dayOfMonth, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                handleRecordInfo(data);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendEmptyMessage(2046);
            }
        });
    }

    /**
     * A cache hit posts 2035 at once without a query; otherwise the camera is asked for the days
     * that have recordings.
     */
    @Override
    public void queryMonthDays(int year, int month) {
        String recordKey = String.valueOf(year) + month;
        if (dayCache.containsKey(recordKey)) {
            mHandler.sendEmptyMessage(2035);
        } else {
            p2pCamera.queryRecordDaysByMonth(year, month, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    handleMonthDays(data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendEmptyMessage(2035);
                }
            });
        }
    }


    @Override
    public void hidePanel() {
        mqttManager.hidePanel();
    }

    @Override
    public String getSelectedDay() {
        return selectedDay;
    }

    @Override
    public void setSelectedDay(String day) {
        selectedDay = day;
    }

    @Override
    public Map<String, List<String>> getDayCache() {
        return dayCache;
    }

    /**
     * The piece, its start time and its index are recorded and playState set to 4 before the
     * request, so they describe the requested piece even while the start is pending. The first
     * callback reports the start; the second receives stream notices, where "FragmentEnd" posts
     * 2044 with the piece's end time and any other data marks state 3 and posts 2040.
     */
    @Override
    public void playTimePiece(TimePieceBean piece) {
        currentStartTime = piece.getStartTime();
        currentPiece = piece;
        updatePieceIndex();
        playState = 4;
        p2pCamera.startPlayback(piece.getStartTime(), piece.getEndTime(), piece.getPlayTime(), new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        playState = 1;
                        mHandler.sendMessage(CameraMessageFactory.create(2025, data));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        mHandler.sendMessage(CameraMessageFactory.create(2025, 1, errCode));
                    }
                }, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        if ("FragmentEnd".equals(data)) {
                            mHandler.sendMessage(CameraMessageFactory.create(2044, 0, piece.getEndTime()));
                        } else {
                            playState = 3;
                            mHandler.sendEmptyMessage(2040);
                        }
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {

                    }
                }
        );
    }

    /**
     * A count of 0 posts 2105 and returns before touching the cache or the flag. A null or empty
     * item list is not cached. 2045 is posted only if the flag was already true, and the flag is
     * then set so later loads do post it.
     */
    private void handleRecordInfo(Object object) {
        RecordInfoBean infoBean = JSONObject.parseObject(object.toString(), RecordInfoBean.class);
        if (infoBean.getCount() == 0) {
            mHandler.sendEmptyMessage(2105);
            return;
        }

        List<TimePieceBean> pieces = infoBean.getItems();
        if (pieces != null && pieces.size() != 0) {
            pieceCache.put(p2pCamera.getCurrentDay(), pieces);
        }
        if (hasLoadedRecords) {
            mHandler.sendEmptyMessage(2045);
        }
        hasLoadedRecords = true;
    }

    /**
     * Returns null when that day has not been cached; otherwise it returns the cached list itself.
     */
    @Override
    public List<TimePieceBean> refreshDevice(String day) {
        List<TimePieceBean> timePieces = pieceCache.get(day);
        return timePieces;
    }

    /**
     * A null argument replays the current piece, and with both null it reports error 2039 with an
     * empty code. Otherwise it behaves as playTimePiece, including the same two callbacks.
     */
    @Override
    public void playTimePieceChecked(final TimePieceBean timePieceChecked) {
        if (currentPiece == null && timePieceChecked == null) {
            resultError(2039, "", "play error");
            return;
        }

        TimePieceBean piece = timePieceChecked == null ? currentPiece : timePieceChecked;
        currentStartTime = piece.getStartTime();
        currentPiece = piece;
        updatePieceIndex();
        playState = 4;
        p2pCamera.startPlayback(piece.getStartTime(), piece.getEndTime(), piece.getPlayTime(), new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        playState = 1;
                        mHandler.sendMessage(CameraMessageFactory.create(2025, data));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        mHandler.sendMessage(CameraMessageFactory.create(2025, 1, errCode));
                    }
                }
                , new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        if ("FragmentEnd".equals(data)) {
                            mHandler.sendMessage(CameraMessageFactory.create(2044, 0, piece.getEndTime()));
                        } else {
                            playState = 3;
                            mHandler.sendEmptyMessage(2040);
                        }
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {

                    }
                }
        );
    }


    @Override
    public TimePieceBean getCurrentPiece() {
        return currentPiece;
    }

    @Override
    public void clearCurrentPiece() {
        currentPiece = null;
    }

    /**
     * True once any day has been cached, whether or not it is the selected day.
     */
    @Override
    public boolean hasTimePieces() {
        return pieceCache != null && !pieceCache.isEmpty();
    }

    /**
     * Searches the current day's cached list for the first piece whose start time equals
     * currentStartTime and stores its position plus one, so a match at position 0 gives 1; missing
     * data leaves the index unchanged. Callers set currentStartTime and currentPiece first.
     */
    private void updatePieceIndex() {
        if (currentPiece == null) return;
        List<TimePieceBean> pieces = pieceCache.get(p2pCamera.getCurrentDay());
        if (pieces == null || pieces.size() == 0) return;
        for (int i = 0; i < pieces.size(); i++) {
            if (pieces.get(i).getStartTime() == currentStartTime) {
                pieceIndex = i + 1;
                break;
            }
        }
        L.d("CameraPanelModel", "nextTimePieceListIndexOf " + pieceIndex);
    }

    @Override
    public int getPieceIndex() {
        return pieceIndex;
    }

    /**
     * Uses the playMode field, which setPlayMode changes and which starts as PLAYBACK.
     */
    @Override
    public void queryCloudVideo(String day) {
        p2pCamera.queryCloudVideo(day, mContext, playMode, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mHandler.sendMessage(CameraMessageFactory.create(2017, 0, data));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(CameraMessageFactory.create(2017, 1));
            }
        });
    }

    /**
     * The camera is told to start talk for the given device id; only talkOn and the posted message
     * reflect the outcome.
     */
    @Override
    public void startVoiceTalk(String devId, String data) {
        p2pCamera.startVoiceTalk(devId, mContext, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                talkOn = true;
                mHandler.sendEmptyMessage(2019);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                talkOn = false;
                mHandler.sendEmptyMessage(2018);
            }
        });
    }

    @Override
    public boolean hasSdcard() {
        return mqttManager.hasSdcard();
    }

    @Override
    public void setMute(boolean isVoiceOpened) {
        mqttManager.setMute(isVoiceOpened);
    }

    /**
     * Reports the talk flag, which stopPreview and the callbacks of startVoiceTalk update.
     */
    @Override
    public boolean isLiveStarted() {
        return talkOn;
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    @Override
    public ICameraP2P.PLAYMODE getPlayMode() {
        return playMode;
    }

    @Override
    public void setPlayMode(ICameraP2P.PLAYMODE playMode) {
        this.playMode = playMode;
    }

    @Override
    public void onDestroy() {
        // Disposing makes the container permanently unusable, so any later add disposes the added
        // timer at once.
        super.onDestroy();
        currentPiece = null;
        disposables.dispose();
    }

    @Override
    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void clearNotification() {
        CameraUtils.clearNotifications();
    }
}
