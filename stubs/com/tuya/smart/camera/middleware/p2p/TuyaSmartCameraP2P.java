// Stand-in for the maker's IPC camera SDK and the camera itself (can't be had here): a P2P session that answers from what
// the camera holds. A camera is the cloud's device (online or not); its SD card is the list of recorded pieces kept in
// Cloud.table("sdcard") (devId -> List<int[]{startTime, endTime}>, seconds), so a new cloud starts with empty cameras.
// Playback runs on the main looper's clock: a piece ends after its length has passed.
package com.tuya.smart.camera.middleware.p2p;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import cloud.Cloud;

public class TuyaSmartCameraP2P implements ITuyaSmartCameraP2P {
    public static final int ERR_NOT_CONNECTED = -3;
    public static final int ERR_NO_RECORD = -4;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int nextSession = 1;

    private final int sdkProvider;
    private String devId;
    private int sessionId = -1;
    private OnP2PCameraListener listener;
    private String currentMonth;
    private String currentDay;
    private boolean talking;
    private int muteMode = 1;
    // playback: the piece's end, the position when (re)started, when it was (re)started; null end callback when stopped
    private int playEnd;
    private int playPosition;
    private long playStartedAt;
    private boolean paused;
    private Runnable pieceEnd;

    public TuyaSmartCameraP2P(int sdkProvider) {
        this.sdkProvider = sdkProvider;
    }

    /** The camera's SD card: its recorded pieces. */
    public static List<int[]> sdCard(String devId) {
        return Cloud.<String, List<int[]>>table("sdcard").computeIfAbsent(devId, k -> new ArrayList<>());
    }

    private static void answer(final OperationDelegateCallBack callBack, final int session, final String data, final int error) {
        if (callBack == null) {
            return;
        }
        MAIN.post(() -> {
            if (error == 0) {
                callBack.onSuccess(session, 0, data);
            } else {
                callBack.onFailure(session, 0, error);
            }
        });
    }

    @Override
    public void connect(String devId, OperationDelegateCallBack callBack) {
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (device == null || !Boolean.TRUE.equals(device.getIsOnline()) || sdkProvider <= 0) {
            answer(callBack, -1, null, ERR_NOT_CONNECTED);
            return;
        }
        this.devId = devId;
        sessionId = nextSession++;
        answer(callBack, sessionId, String.valueOf(sessionId), 0);
    }

    @Override
    public boolean isConnected() {
        return sessionId > 0;
    }

    @Override
    public void disconnect() {
        disconnect(null);
    }

    @Override
    public void disconnect(OperationDelegateCallBack callBack) {
        stop();
        talking = false;
        int session = sessionId;
        sessionId = -1;
        answer(callBack, session, null, 0);
    }

    @Override
    public void destroyP2P() {
        disconnect(null);
        listener = null;
    }

    @Override
    public void setMuteMode(ICameraP2P.PLAYMODE mode, int mute, OperationDelegateCallBack callBack) {
        if (!isConnected()) {
            answer(callBack, sessionId, null, ERR_NOT_CONNECTED);
            return;
        }
        muteMode = mute;
        answer(callBack, sessionId, String.valueOf(muteMode), 0);
    }

    private List<int[]> piecesBetween(Calendar from, Calendar to) {
        return piecesBetween(sdCard(devId), from, to);
    }

    private static List<int[]> piecesBetween(List<int[]> pieces, Calendar from, Calendar to) {
        long start = from.getTimeInMillis() / 1000;
        long end = to.getTimeInMillis() / 1000;
        List<int[]> found = new ArrayList<>();
        for (int[] piece : pieces) {
            if (piece[0] >= start && piece[0] < end) {
                found.add(piece);
            }
        }
        found.sort((a, b) -> Integer.compare(a[0], b[0]));
        return found;
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    @Override
    public void queryRecordDaysByMonth(int year, int month, OperationDelegateCallBack callBack) {
        if (!isConnected()) {
            answer(callBack, sessionId, null, ERR_NOT_CONNECTED);
            return;
        }
        currentMonth = String.valueOf(year) + month;
        Calendar first = day(year, month, 1);
        Calendar next = day(year, month, 1);
        next.add(Calendar.MONTH, 1);
        TreeSet<String> days = new TreeSet<>();
        Calendar at = Calendar.getInstance();
        for (int[] piece : piecesBetween(first, next)) {
            at.setTimeInMillis(piece[0] * 1000L);
            days.add(String.format("%02d", at.get(Calendar.DAY_OF_MONTH)));
        }
        JSONObject result = new JSONObject();
        result.put("DataDays", new ArrayList<>(days));
        answer(callBack, sessionId, result.toJSONString(), 0);
    }

    @Override
    public void queryRecordsByDay(int year, int month, int day, OperationDelegateCallBack callBack) {
        if (!isConnected()) {
            answer(callBack, sessionId, null, ERR_NOT_CONNECTED);
            return;
        }
        currentDay = String.format("%04d-%02d-%02d", year, month, day);
        Calendar next = day(year, month, day);
        next.add(Calendar.DAY_OF_MONTH, 1);
        List<JSONObject> items = toJson(piecesBetween(day(year, month, day), next));
        JSONObject result = new JSONObject();
        result.put("count", items.size());
        result.put("items", items);
        answer(callBack, sessionId, result.toJSONString(), 0);
    }

    private int[] pieceAt(int time) {
        for (int[] piece : sdCard(devId)) {
            if (time >= piece[0] && time < piece[1]) {
                return piece;
            }
        }
        return null;
    }

    @Override
    public void startPlayback(int startTime, int endTime, int playTime, OperationDelegateCallBack callBack,
                              final OperationDelegateCallBack finishCallBack) {
        int position = playTime > 0 ? playTime : startTime;
        int[] piece = isConnected() ? pieceAt(position) : null;
        if (piece == null) {
            answer(callBack, sessionId, null, isConnected() ? ERR_NO_RECORD : ERR_NOT_CONNECTED);
            return;
        }
        stop();
        playEnd = piece[1];
        final boolean more = !piecesBetweenSeconds(piece[1], startOfNextDay(piece[0])).isEmpty();
        pieceEnd = () -> {
            pieceEnd = null;
            if (finishCallBack != null) {
                finishCallBack.onSuccess(sessionId, 0, more ? "FragmentEnd" : "PlaybackEnd");
            }
        };
        play(position);
        answer(callBack, sessionId, String.valueOf(position), 0);
        final OnP2PCameraListener frames = listener;
        final int at = position;
        if (frames != null) {
            // Frames carry no picture in this stub: the Y, U and V buffers are null and the size
            // is 0 by 0, where the SDK delivers decoded YUV frames.
            MAIN.post(() -> frames.onReceiveFrameYUVData(sessionId, null, null, null, 0, 0, 0, 1, at, 0, playEnd - at, this));
        }
    }

    private List<int[]> piecesBetweenSeconds(int from, long to) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(from * 1000L);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(to * 1000L);
        return piecesBetween(start, end);
    }

    private static long startOfNextDay(int time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000L);
        Calendar next = day(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        next.add(Calendar.DAY_OF_MONTH, 1);
        return next.getTimeInMillis() / 1000;
    }

    private void play(int position) {
        playPosition = position;
        playStartedAt = SystemClock.uptimeMillis();
        paused = false;
        MAIN.postDelayed(pieceEnd, (playEnd - position) * 1000L);
    }

    private void stop() {
        if (pieceEnd != null) {
            MAIN.removeCallbacks(pieceEnd);
            pieceEnd = null;
        }
        paused = false;
    }

    @Override
    public void pausePlayback(OperationDelegateCallBack callBack) {
        if (pieceEnd == null || paused) {
            answer(callBack, sessionId, null, ERR_NO_RECORD);
            return;
        }
        MAIN.removeCallbacks(pieceEnd);
        playPosition += (int) ((SystemClock.uptimeMillis() - playStartedAt) / 1000);
        paused = true;
        answer(callBack, sessionId, String.valueOf(playPosition), 0);
    }

    @Override
    public void resumePlayback(OperationDelegateCallBack callBack) {
        if (pieceEnd == null || !paused) {
            answer(callBack, sessionId, null, ERR_NO_RECORD);
            return;
        }
        play(playPosition);
        answer(callBack, sessionId, String.valueOf(playPosition), 0);
    }

    @Override
    public void stopPlayback(OperationDelegateCallBack callBack) {
        stop();
        answer(callBack, sessionId, null, 0);
    }

    @Override
    public void stopPreview(OperationDelegateCallBack callBack) {
        talking = false;
        answer(callBack, sessionId, null, isConnected() ? 0 : ERR_NOT_CONNECTED);
    }

    @Override
    public void startVoiceTalk(String devId, Context context, OperationDelegateCallBack callBack) {
        talking = isConnected() && devId.equals(this.devId);
        answer(callBack, sessionId, null, talking ? 0 : ERR_NOT_CONNECTED);
    }

    /** The cloud-stored pieces (Cloud.table("cloudStorage")) of the day "yyyy-MM-dd" as JSON, asked through the session. */
    @Override
    public void queryCloudVideo(String day, Context context, ICameraP2P.PLAYMODE mode, OperationDelegateCallBack callBack) {
        if (!isConnected()) {
            answer(callBack, sessionId, null, ERR_NOT_CONNECTED);
            return;
        }
        String[] parts = day.split("-");
        Calendar from = day(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 1);
        List<int[]> stored = Cloud.<String, List<int[]>>table("cloudStorage").getOrDefault(devId, new ArrayList<>());
        answer(callBack, sessionId, JSON.toJSONString(toJson(piecesBetween(stored, from, to))), 0);
    }

    private static List<JSONObject> toJson(List<int[]> pieces) {
        List<JSONObject> items = new ArrayList<>();
        for (int[] piece : pieces) {
            JSONObject item = new JSONObject();
            item.put("startTime", piece[0]);
            item.put("endTime", piece[1]);
            items.add(item);
        }
        return items;
    }

    /** Data sent to the camera (talk audio, commands); the stand-in has no speaker and takes it as received. */
    @Override
    public void sendData(Object data) {
    }

    @Override
    public String getCurrentMonth() {
        return currentMonth;
    }

    @Override
    public String getCurrentDay() {
        return currentDay;
    }

    @Override
    public void registerListener(OnP2PCameraListener listener) {
        this.listener = listener;
    }

    @Override
    public void unregisterListener() {
        this.listener = null;
    }

    @Override
    public void registerP2PCameraListener(OnP2PCameraListener listener) {
        this.listener = listener;
    }
}
