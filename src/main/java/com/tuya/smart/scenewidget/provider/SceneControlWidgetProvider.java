/*
 * Routes the widget's traffic in both directions. onUpdate sends an INIT command to
 * SceneControlExecutor, and an ACTION_COMMAND broadcast, as sent by widget taps, is forwarded to
 * it unchanged. An ACTION_WIDGET_UPDATE broadcast redraws every instance from WidgetStateHolder.
 * Every clickable part is a broadcast PendingIntent back to this provider carrying EXTRA_COMMAND,
 * so each tap loops through onReceive to the executor.
 */
package com.tuya.smart.scenewidget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.scenewidget.R;
import com.tuya.smart.scenewidget.bean.ShortcutCommandBean;
import com.tuya.smart.scenewidget.bean.WidgetItemBean;

import unnamed.SceneControlExecutor;
import unnamed.WidgetConstants;
import unnamed.WidgetStateHolder;

/**
 * The home screen widget of manual scenes: hands its commands (init, tap on a scene, refresh, open the app) to
 * {@link SceneControlExecutor} and shows what the executor broadcasts back.
 */
public class SceneControlWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        // The executor gets the application context rather than the receiver's short-lived one.
        SceneControlExecutor.getInstance(context.getApplicationContext())
                .sendCommand(command(context, WidgetConstants.COMMAND_INIT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WidgetConstants.ACTION_COMMAND.equals(intent.getAction())) {
            SceneControlExecutor.getInstance(context.getApplicationContext()).sendCommand(intent);
        } else if (WidgetConstants.ACTION_WIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // All instances of this widget receive the same RemoteViews.
            manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, SceneControlWidgetProvider.class)), render(context));
        } else {
            // Other actions, the system's widget broadcasts among them, go to AppWidgetProvider,
            // which dispatches them to onUpdate and the other callbacks.
            super.onReceive(context, intent);
        }
    }

    private RemoteViews render(Context context) {
        WidgetStateHolder state = WidgetStateHolder.getInstance();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.scene_widget);
        // With no items the no-content tip replaces the title.
        views.setTextViewText(R.id.scene_widget_title, state.getItems().isEmpty() ? state.getNoneContentTip() : state.getTitle());
        views.setOnClickPendingIntent(R.id.scene_widget_title, pending(context, command(context, WidgetConstants.COMMAND_OPEN_APP), 0));
        // Request codes 0 and -1 here and 1 upward for scenes keep every PendingIntent distinct;
        // with equal codes and intents differing only in extras, FLAG_UPDATE_CURRENT would make
        // them share one, with the last extras written. The third scene, for example, gets code 3.
        views.setOnClickPendingIntent(R.id.scene_widget_refresh, pending(context, command(context, WidgetConstants.COMMAND_REFRESH), -1));
        // The grid is emptied before this render's item views are added.
        views.removeAllViews(R.id.scene_widget_grid);
        int code = 1;
        for (WidgetItemBean item : state.getItems()) {
            RemoteViews itemView = new RemoteViews(context.getPackageName(), R.layout.scene_widget_item);
            itemView.setTextViewText(R.id.scene_widget_item, item.getName());
            ShortcutCommandBean bean = new ShortcutCommandBean();
            bean.setSceneId(item.getSceneId());
            // The scene id travels as fastjson-serialized JSON in EXTRA_COMMAND_BEAN.
            Intent operate = command(context, WidgetConstants.COMMAND_OPERATE).putExtra(WidgetConstants.EXTRA_COMMAND_BEAN, JSON.toJSONString(bean));
            itemView.setOnClickPendingIntent(R.id.scene_widget_item, pending(context, operate, code++));
            views.addView(R.id.scene_widget_grid, itemView);
        }
        return views;
    }

    /**
     * The explicit class sends the broadcast only to this provider, and ACTION_COMMAND makes
     * onReceive forward it to the executor.
     */
    private static Intent command(Context context, String command) {
        return new Intent(WidgetConstants.ACTION_COMMAND).setClass(context, SceneControlWidgetProvider.class)
                .putExtra(WidgetConstants.EXTRA_COMMAND, command);
    }

    private static PendingIntent pending(Context context, Intent intent, int code) {
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent, and FLAG_IMMUTABLE
        // stops the holder from changing the intent.
        return PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
