/*
 * Runs scene-widget commands on a background thread and pushes the resulting widget state back
 * out. Callers hand command intents to sendCommand, which queues them on a HandlerThread looper,
 * and handleCommand picks the action from the command extra and passes it to the presenter. The
 * presenter answers through the view callbacks, and each one stores data in the shared state
 * holder before sending an explicit broadcast to the widget provider. setPresenter must be called
 * before any init, operate or refresh command reaches the handler, because handleCommand uses the
 * presenter without a null check.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.scenewidget.R;
import com.tuya.smart.scenewidget.bean.ShortcutCommandBean;
import com.tuya.smart.scenewidget.bean.WidgetItemBean;
import com.tuya.smart.scenewidget.iview.SceneContract;
import com.tuya.smart.scenewidget.provider.SceneControlWidgetProvider;

import java.util.List;

public class SceneControlExecutor implements SceneContract.View {

    private static final String TAG = "SceneControlExecutor";

    /**
     * Lazily created shared instance, guarded by double-checked locking. The field is volatile so
     * other threads never see a half-built object.
     */
    private volatile static SceneControlExecutor instance = null;

    private Context context;

    private SceneContract.Presenter presenter;

    private volatile CommandHandler handler;

    /**
     * Keeps the given context and starts the worker thread straight away, so sendCommand works as
     * soon as construction returns.
     */
    public SceneControlExecutor(Context context) {
        this.context = context;
        init();
    }

    /**
     * Only the context passed on the first call is kept. Later calls return the same object and
     * ignore their argument.
     */
    public static SceneControlExecutor getInstance(Context context) {
        if (instance == null) {
            synchronized (SceneControlExecutor.class) {
                if (instance == null) {
                    instance = new SceneControlExecutor(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void setPresenter(SceneContract.Presenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Runs on the worker looper. It does nothing at all, not even open-app, when the intent is
     * null or the stored widget item list is null or empty. A command string that matches none of
     * the four constants is silently ignored.
     */
    private void handleCommand(Intent intent) {
        List itemBeans = WidgetDataStore.getWidgetItems();
        L.i(TAG, "onStartCommand: intent = " + intent + ", size = " + itemBeans);
        if (intent == null || itemBeans == null || itemBeans.size() == 0) {
            L.i(TAG, "onStartCommand: stopSelf()");
            return;
        }
        String command = intent.getStringExtra(WidgetConstants.EXTRA_COMMAND);
        if (TextUtils.equals(command, WidgetConstants.COMMAND_INIT)) {
            //初始化
            presenter.loadScenes();
        } else if (TextUtils.equals(command, WidgetConstants.COMMAND_OPERATE)) {
            //点击场景等操作
            handleOperate(intent);
        } else if (TextUtils.equals(command, WidgetConstants.COMMAND_REFRESH)) {
            //手动刷新
            presenter.refreshScenes();
        } else if (TextUtils.equals(command, WidgetConstants.COMMAND_OPEN_APP)) {
            //打开app
            openApp(context);
        }
    }

    /**
     * Posts to the main looper, so the activity starts from the main thread even though commands
     * arrive on the worker thread. The URI is the lowercased app scheme followed by "://".
     * setPackage limits resolution to this app. FLAG_ACTIVITY_NEW_TASK is required because the
     * context here is not guaranteed to be an Activity.
     */
    private void openApp(Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(ClipboardUtils.getScheme().toLowerCase() + "://"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(context.getApplicationInfo().packageName);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The intent rides in message.obj and is unpacked by CommandHandler. arg1 is set but the
     * handler never reads it.
     */
    public void sendCommand(Intent intent) {
        Message message = handler.obtainMessage();
        message.arg1 = 0;
        message.obj = intent;
        handler.sendMessage(message);
    }

    final class CommandHandler extends Handler {
        public CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            handleCommand(intent);
        }
    }

    /**
     * The thread must be started before getLooper(), because HandlerThread.getLooper returns null
     * for a thread that is not alive.
     */
    private void init() {
        new WidgetEventRegistrar(context, this);
        L.d(TAG, "onCreate" + " getPackageName " + context.getPackageName());
        HandlerThread thread = new HandlerThread("SceneIntentService");
        thread.start();
        handler = new CommandHandler(thread.getLooper());
    }

    /**
     * The operate extra is a JSON string parsed into a ShortcutCommandBean. An empty extra, or a
     * parse that yields null, is only logged, and no scene is executed.
     */
    private void handleOperate(Intent intent) {
        String operateStr = intent.getStringExtra(WidgetConstants.EXTRA_COMMAND_BEAN);
        if (!TextUtils.isEmpty(operateStr)) {
            ShortcutCommandBean bean = JSONObject.parseObject(operateStr, ShortcutCommandBean.class);
            L.d(TAG, "operateDeal: bean = " + bean);
            if (bean != null) {
                presenter.executeScene(bean);
            } else {
                L.e(TAG, "can not found ShortcutCommandBean.");
            }
        } else {
            L.e(TAG, "none command.");
        }
    }

    /**
     * The title is stored in the state holder first, so the new value is already in place when the
     * update action is broadcast.
     */
    @Override
    public void updateTitle(String title) {
        L.d(TAG, "updateTitle ." + title);
        WidgetStateHolder.getInstance().setTitle(title);
        sendWidgetBroadcast(WidgetConstants.ACTION_UPDATE_TITLE);

    }

    @Override
    public void updateNoneContentTip() {
        L.d(TAG, "updateNoneContentTip: ");
        // The tip text comes from this module's string resources, not from the presenter.
        String tip = context.getString(R.string.widget_scene_no_home);
        WidgetStateHolder.getInstance().setNoneContentTip(tip);
        sendWidgetBroadcast(WidgetConstants.ACTION_UPDATE_EMPTY);
    }

    /**
     * Broadcasts a grid refresh without changing the stored items, so the receiver works from
     * whatever list updateGridView last stored.
     */
    @Override
    public void updateGrid() {
        sendWidgetBroadcast(WidgetConstants.ACTION_UPDATE_GRID);
    }

    @Override
    public void updateGridView(List<WidgetItemBean> data) {
        L.d(TAG, "updateGridView .title = " + WidgetStateHolder.getInstance().getTitle()
                + ", data size = " + data.size());

        WidgetStateHolder.getInstance().setItems(data);
        sendWidgetBroadcast(WidgetConstants.ACTION_UPDATE_GRID);
    }

    /**
     * setClass makes the broadcast explicit, so only SceneControlWidgetProvider receives it. The
     * specific update kind travels in the widget-action extra.
     */
    private void sendWidgetBroadcast(String action) {
        Intent intent = new Intent(WidgetConstants.ACTION_WIDGET_UPDATE);
        intent.putExtra(WidgetConstants.EXTRA_WIDGET_ACTION, action);
        intent.setClass(context, SceneControlWidgetProvider.class);
        context.sendBroadcast(intent);
    }
}
