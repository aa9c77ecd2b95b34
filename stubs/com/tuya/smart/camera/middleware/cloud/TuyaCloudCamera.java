// Stand-in for the maker's IPC camera SDK cloud-storage player (can't be had here): plays a cloud recording's URL on the
// main looper's clock (a range ends after its length has passed, faster at a higher speed), takes snapshots and local
// recordings, and downloads a range, each written as a file into the folder it is given. It decodes no video.
package com.tuya.smart.camera.middleware.cloud;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TuyaCloudCamera {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int ERR_NO_SOURCE = -20002;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Object display;
    private int state = STATE_IDLE;
    private int speed = 1;
    private int position;
    private int end;
    private long startedAt;
    private Runnable finish;
    private String recordDir;
    private long recordStartedAt;

    public void setDisplay(Object display) {
        this.display = display;
    }

    /** Plays the URL's recording from startTime to endTime (seconds); answers the start, then the end of the range. */
    public void play(String url, int startTime, int endTime, final OperationDelegateCallBack started, final OperationDelegateCallBack finished) {
        stop();
        if (url == null || endTime <= startTime) {
            MAIN.post(() -> started.onFailure(0, 0, ERR_NO_SOURCE));
            return;
        }
        end = endTime;
        finish = () -> {
            state = STATE_IDLE;
            position = end;
            finish = null;
            finished.onSuccess(0, 0, String.valueOf(end));
        };
        run(startTime);
        MAIN.post(() -> started.onSuccess(0, 0, String.valueOf(startTime)));
    }

    private void run(int from) {
        position = from;
        startedAt = SystemClock.uptimeMillis();
        state = STATE_PLAYING;
        MAIN.postDelayed(finish, (end - from) * 1000L / speed);
    }

    public int getPlayTime() {
        return state == STATE_PLAYING ? position + (int) ((SystemClock.uptimeMillis() - startedAt) * speed / 1000) : position;
    }

    public boolean pause() {
        if (state != STATE_PLAYING) {
            return false;
        }
        position = getPlayTime();
        MAIN.removeCallbacks(finish);
        state = STATE_PAUSED;
        return true;
    }

    public boolean resume() {
        if (state != STATE_PAUSED) {
            return false;
        }
        run(position);
        return true;
    }

    public void stop() {
        if (finish != null) {
            position = getPlayTime();
            MAIN.removeCallbacks(finish);
            finish = null;
        }
        state = STATE_IDLE;
    }

    public int getState() {
        return state;
    }

    public void setSpeed(int speed) {
        if (state == STATE_PLAYING) {
            pause();
            this.speed = speed;
            resume();
        } else {
            this.speed = speed;
        }
    }

    /** Writes the frame on show into the folder; returns its path, or null when nothing plays. */
    public String snapshot(String dir) {
        if (state == STATE_IDLE || display == null) {
            return null;
        }
        File file = new File(dir, "snapshot_" + System.currentTimeMillis() + ".jpg");
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(mkdirs(file))) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public boolean startRecord(String dir) {
        if (state != STATE_PLAYING || recordDir != null) {
            return false;
        }
        recordDir = dir;
        recordStartedAt = getPlayTime();
        return true;
    }

    /** Ends the recording; returns the written file's path, or null when nothing was recorded. */
    public String stopRecord() {
        if (recordDir == null) {
            return null;
        }
        File file = new File(recordDir, "record_" + recordStartedAt + "_" + getPlayTime() + ".mp4");
        recordDir = null;
        return write(file, "record " + recordStartedAt) ? file.getAbsolutePath() : null;
    }

    /** Downloads the URL's range into the folder: answers progress 100, then the file's path. */
    public void download(String url, int startTime, int endTime, String dir, final OperationDelegateCallBack progress,
                         final OperationDelegateCallBack done) {
        final File file = new File(dir, "cloud_" + startTime + "_" + endTime + ".mp4");
        final boolean written = url != null && write(file, url);
        MAIN.post(() -> {
            if (written) {
                progress.onSuccess(0, 0, "100");
                done.onSuccess(0, 0, file.getAbsolutePath());
            } else {
                done.onFailure(0, 0, ERR_NO_SOURCE);
            }
        });
    }

    public void destroy() {
        stop();
        recordDir = null;
        display = null;
    }

    private static File mkdirs(File file) {
        file.getParentFile().mkdirs();
        return file;
    }

    private static boolean write(File file, String content) {
        try (FileOutputStream out = new FileOutputStream(mkdirs(file))) {
            out.write(content.getBytes());
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
