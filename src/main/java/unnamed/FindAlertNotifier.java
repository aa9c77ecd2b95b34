/*
 * Turns beacon scan results delivered by broadcast into a call-style notification with a looping
 * alarm. onScanResult reads the result list from the intent. It maps the first result's
 * manufacturer data to a uuid, and that uuid to the name AntiLostManager stored in the shared MMKV
 * store. showAlert then raises the alarm volume, starts the player and posts notification 12001,
 * and closeAlert cancels it and pauses the player. All state lives in one lazily created instance.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.mmkv.manager.MMKVManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.antlost.R;
import com.tuya.smart.antlost.broadcast.BeaconBroadCastReceiver;
import com.tuya.smart.sdk.TuyaSdk;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FindAlertNotifier {

    /**
     * tryLock lets only one scan result be handled at a time; a result arriving meanwhile is
     * dropped.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Loops once started and is stopped only by pauseAlarm; while it plays, new scan results are
     * ignored.
     */
    private MediaPlayer alarmPlayer;
    private NotificationManager notificationManager;
    /**
     * Built by buildNotification and posted by showNotification, so the build must come first.
     */
    private Notification notification;

    /**
     * Volatile, so that threads skipping the synchronized block in getInstance see a fully
     * constructed instance.
     */
    private static volatile FindAlertNotifier instance;

    private FindAlertNotifier() {
    }

    public static FindAlertNotifier getInstance() {
        if (instance == null) {
            synchronized (FindAlertNotifier.class) {
                if (instance == null) {
                    instance = new FindAlertNotifier();
                }
            }
        }
        return instance;
    }
    /**
     * Uses the same store name as AntiLostManager, so names saved there under a uuid are readable
     * here.
     */
    private MMKVManager storage = new MMKVManager(TuyaSdk.getApplication().getApplicationContext(), AntiLostManager.MMKV_NAME, false);


    /**
     * Acts only on Android O and newer, and only when the intent carries no error code; -1 is the
     * default when the extra is absent. Only the first result is used, so when several tags match
     * at once, one alert names one device. Any exception is logged and the lock is still released.
     */
    public void onScanResult(Context context, Intent intent) {
        if (alarmPlayer != null && alarmPlayer.isPlaying()) {
            return;
        }
        if (lock.tryLock()) {
            try {
                if ((alarmPlayer != null && alarmPlayer.isPlaying())) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int errorCode = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, -1);
                    if (errorCode == -1) {
                        List<ScanResult> results = (List<ScanResult>) intent.getSerializableExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
                        if (results != null && results.size() > 0) {
                            ScanResult result = results.get(0);
                            String name = lookupDeviceName(result);

                            // A uuid with no stored name yields an empty name, and the alert still
                            // shows.
                            showAlert(context, StringUtil.isEmpty(name) ? "" : name);
                        }
                    }
                }
            } catch (IOException ioException) {
                L.e("Anti_FindNotifyInstance", "mediaPlay IOException = " + JSON.toJSONString(ioException));
                ioException.printStackTrace();
            } catch (Exception e) {
                L.e("Anti_FindNotifyInstance", "mediaPlay Exception = " + JSON.toJSONString(e));
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Before any alert, notificationManager is still null, so only the pause is attempted.
     */
    public void closeAlert() {
        L.d("Anti_FindNotifyInstance", "closeAntiLostAlert called.");
        if (notificationManager != null) {
            notificationManager.cancel(12001);
        }
        pauseAlarm();
    }

    /**
     * Raises the alarm stream to its maximum and turns silent ringer mode into normal, leaving
     * vibrate mode as it is; flags 0 shows no volume UI.
     */
    public void setAlarmVolume(Context context) {
        L.d("Anti_FindNotifyInstance", "setAlarmVolume called.");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            L.e("Anti_FindNotifyInstance", "setMaxAlarmVolume audioManager is null.");
            return;
        }
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        if (currentVol != maxVol) {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVol, 0);
        }

        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    /**
     * Takes the uuid from the manufacturer data through ScanFilterFactory and returns the stored
     * name. It returns null when there is no scan record or no saved name.
     */
    private String lookupDeviceName(ScanResult result) {
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord != null) {
            SparseArray<byte[]> manufacturerDataArray = scanRecord.getManufacturerSpecificData();
            // 76 (0x004C) is Apple's Bluetooth company identifier, used by iBeacon frames
            int manufacturerId = 76;
            byte[] manufacturerData = manufacturerDataArray.get(manufacturerId);
            String uuid = ScanFilterFactory.extractUuid(manufacturerData);
            L.d("Anti_FindNotifyInstance", "getDeviceName uuid:" + uuid);
            return storage.getString(uuid, null);
        }
        return null;
    }

    /**
     * The order is volume, then sound, then notification; the manager and channel are created on
     * first use. If playAlarm throws, no notification is posted.
     */
    private void showAlert(Context context, String deviceName) throws IOException {
        L.d("Anti_FindNotifyInstance", "showAntiLostAlert called.");
        setAlarmVolume(context);
        playAlarm(context);

        if (notificationManager == null) {
            initNotificationChannel(context);
        }

        buildNotification(context, context.getString(R.string.ty_fdq_call_phone, deviceName));
        showNotification();
    }

    /**
     * Prepared once and reused. A failing prepare throws before the field is set, so the next
     * alert retries with a new player.
     */
    private void playAlarm(Context context) throws IOException {
        L.d("Anti_FindNotifyInstance", "alarmPlay called.");
        if (alarmPlayer == null) {
            L.d("Anti_FindNotifyInstance", "mediaPlayer init.");
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
            alarmPlayer = mediaPlayer;
        }
        alarmPlayer.start();
    }

    /**
     * The channel id "tuya_common" matches the channel AntiLostManager creates.
     */
    private void initNotificationChannel(Context context) {
        L.d("Anti_FindNotifyInstance", "assembleNotification called.");
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("tuya_common", TuyaSdk.getApplication().getString(R.string.push_channel_common), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Tapping and dismissing both send "antilost_find_close" to BeaconBroadCastReceiver. Request
     * code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alerts.
     */
    private void buildNotification(Context context, String text) {
        Intent intent = new Intent(context, BeaconBroadCastReceiver.class);
        intent.setAction("antilost_find_close");
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new NotificationCompat.Builder(context, "tuya_common")
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher_48)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_CALL)
                .setContentText(text)
                .setWhen(System.currentTimeMillis()).build();
    }

    private void showNotification() {
        L.d("Anti_FindNotifyInstance", "showNotification called.");
        // 12001 is the id closeAlert cancels.
        notificationManager.notify(12001, notification);
    }

    /**
     * Pauses rather than releases, so the next alert resumes the same prepared player.
     */
    private void pauseAlarm() {
        L.d("Anti_FindNotifyInstance", "alarmPause called.");
        if (alarmPlayer != null) {
            L.d("Anti_FindNotifyInstance", "mediaPlayer lived.");
            alarmPlayer.pause();
        }
    }
}
