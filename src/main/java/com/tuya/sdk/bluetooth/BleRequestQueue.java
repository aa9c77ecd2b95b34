/*
 * Serializes the writes of one controller, with at most one current request at a time under the
 * object's lock. add, start and setLevel each try send. send takes the first waiting request the
 * level allows, splits its data with ByteUtil.splitBytes into pieces of getPacketSize() bytes and
 * writes the first piece. Each write result, or the timeout posting a failed result, moves to the
 * next packet, restarts the request from packet 0 while tries remain, or finishes it. finish runs
 * the callback and then calls send again, so the queue drains by itself.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.smart.android.common.utils.L;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Writes a controller's requests one at a time, each cut into packets of its size, one packet after the other's write
 * was answered. A packet not answered in the request's time, or refused, sends the request again while it has retries,
 * else fails it. While the level is BLOCK (an upgrade runs) only BLOCK requests go; the others wait.
 */
public class BleRequestQueue {
    private static final String TAG = "tyble_RequestQueue";
    /**
     * Main-looper handler that only runs the write timeout; each result and each reset removes the
     * pending timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BleDeviceController controller;
    private final LinkedList<XRequest> queue = new LinkedList<>();
    private XRequest current;
    private List<byte[]> packets;
    /**
     * Index into packets of the packet in flight.
     */
    private int next;
    /**
     * Failed attempts of the current request so far. With a retry count of 2, the request is
     * written at most three times.
     */
    private int tries;
    /**
     * Nothing is sent until start() is called; reset leaves this flag set.
     */
    private boolean started;
    private XRequest.Level level = XRequest.Level.NORMAL;
    /**
     * A write left unanswered within the request's timeout counts as a refused write.
     */
    private final Runnable writeTimeout = () -> onWriteResult(false);

    public BleRequestQueue(BleDeviceController controller) {
        this.controller = controller;
    }

    public synchronized void start() {
        started = true;
        send();
    }

    public synchronized void add(XRequest request) {
        queue.add(request);
        send();
    }

    public synchronized void setLevel(XRequest.Level level) {
        this.level = level;
        send();
    }

    /** Drops what waits (a new link starts empty). */
    public synchronized void reset() {
        // Only the timeout, the waiting requests and the current request are dropped; level and
        // started stay. Dropped requests never get their callbacks.
        handler.removeCallbacks(writeTimeout);
        queue.clear();
        current = null;
    }

    public synchronized void onWriteResult(boolean success) {
        handler.removeCallbacks(writeTimeout);
        // A result arriving after reset or finish is ignored.
        if (current == null) {
            return;
        }
        if (success) {
            // Example: 45 bytes with packet size 20 gives packets of 20, 20 and 5 bytes. The third
            // successful result makes next 3 and finishes the request.
            if (++next < packets.size()) {
                write();
            } else {
                finish(null);
            }
        } else if (tries++ < current.getRetryCount()) {
            L.w(TAG, "onWriteResult: write failed, retry " + tries);
            // A retry resends from the first packet, not from the one that failed.
            next = 0;
            write();
        } else {
            finish(new Exception("write failed"));
        }
    }

    public Object getQueueInfo() {
        return "queue size = " + queue.size() + ", level = " + level + ", current = " + current;
    }

    private void send() {
        if (!started || current != null) {
            return;
        }
        // Scans in order and takes the first eligible request; under BLOCK, NORMAL requests stay
        // in place for later. The return right after remove means the iterator is never used
        // again.
        for (XRequest request : queue) {
            if (level == XRequest.Level.NORMAL || request.getLevel() == XRequest.Level.BLOCK) {
                queue.remove(request);
                current = request;
                packets = Arrays.asList(ByteUtil.splitBytes(request.getData(), request.getPacketSize()));
                next = 0;
                tries = 0;
                // Empty data gives no packets, so the request succeeds at once without any write.
                if (packets.isEmpty()) {
                    finish(null);
                } else {
                    write();
                }
                return;
            }
        }
    }

    private void write() {
        byte[] packet = packets.get(next);
        boolean written = current.isNoResponse()
                ? controller.writeFrameNoResponse(current.getServiceUuid(), current.getCharacteristicUuid(), packet)
                : controller.writeFrame(current.getServiceUuid(), current.getCharacteristicUuid(), packet);
        if (written) {
            // The timeout starts only once the controller has accepted the write.
            handler.postDelayed(writeTimeout, current.getTimeout());
        } else {
            // A write the controller refuses is not retried; the request fails at once.
            finish(new Exception("device not connected"));
        }
    }

    private void finish(Exception error) {
        XRequest done = current;
        // Cleared before the callback, so a callback that adds a request sees the queue idle; send
        // then picks up the next one.
        current = null;
        if (done.getCallback() != null) {
            if (error == null) {
                done.getCallback().onSuccess();
            } else {
                done.getCallback().onError(error);
            }
        }
        send();
    }
}
