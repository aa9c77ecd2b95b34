/*
 * Creation starts three independent requests: the days of the current month that have messages
 * (written into the status line), the message kinds (one toggle button each), and the first page
 * of messages. Every request is built on query(), so it targets this device, and times use the
 * device's time zone. Tapping a kind reloads the list filtered by it, and tapping it again clears
 * the filter. A successful removal reloads the list. onDestroy disposes the list subscriptions and
 * releases the business object.
 */
package com.tuya.smart.ipc.messagecenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.R;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.ipc.messagecenter.bean.CameraMessageClassifyBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import io.reactivex.disposables.CompositeDisposable;
import unnamed.CameraMessageBusiness;
import unnamed.PanelInfoUtils;
import unnamed.TimeFormatUtils;
import unnamed.TimeZoneHelper;

/**
 * A camera's messages: the days of this month that have some, the kinds to filter by, and the list, where a message
 * can be removed.
 */
public class CameraMessageActivity extends AppCompatActivity {
    /**
     * Each load fetches from offset 0, up to this many messages.
     */
    private static final int PAGE = 30;
    private final CameraMessageBusiness business = new CameraMessageBusiness();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private String devId;
    /**
     * The current kind filter; null means no filter.
     */
    private String msgCode;
    private TimeZone timeZone;
    private TextView status;
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_list_activity);
        devId = PanelInfoUtils.getDeviceId(this);
        timeZone = TimeZoneHelper.getTimeZone(this, devId);
        ((TextView) findViewById(R.id.camera_list_title)).setText(R.string.camera_messages);
        status = findViewById(R.id.camera_list_status);
        list = findViewById(R.id.camera_list_items);
        // The month is formatted as yyyy-MM in the device's zone, not the phone's, and is sent
        // with that zone's id.
        JSONObject month = query().fluentPut("timeZone", timeZone.getID())
                .fluentPut("month", TimeFormatUtils.format(System.currentTimeMillis(), "yyyy-MM", timeZone));
        business.getMessageDays(month.toJSONString(), new Business.ResultListener<JSONArray>() {
            // A failed day query is ignored, and the status line keeps its text.
            @Override
            public void onFailure(BusinessResponse response, JSONArray days, String apiName) {
            }

            @Override
            public void onSuccess(BusinessResponse response, JSONArray days, String apiName) {
                // The days are joined with commas into the formatted text, so [1, 5] becomes "1,
                // 5".
                status.setText(getString(R.string.camera_message_days, TextUtils.join(", ", days)));
            }
        });
        business.getClassifyTags(devId, new Business.ResultListener<ArrayList<CameraMessageClassifyBean>>() {
            // Without kinds, no filter buttons appear; the list still loads.
            @Override
            public void onFailure(BusinessResponse response, ArrayList<CameraMessageClassifyBean> tags, String apiName) {
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<CameraMessageClassifyBean> tags, String apiName) {
                showTags(tags);
            }
        });
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        business.onDestroy();
        super.onDestroy();
    }

    private JSONObject query() {
        // Each request targets this device through a one-element source list. Callers add fields
        // with fluentPut, which returns the same object, so they can chain.
        return new JSONObject().fluentPut("msgSrcIds", Collections.singletonList(devId));
    }

    private void showTags(ArrayList<CameraMessageClassifyBean> tags) {
        LinearLayout tagBar = findViewById(R.id.camera_list_tags);
        // Cleared first, so a repeated result does not duplicate the buttons.
        tagBar.removeAllViews();
        for (final CameraMessageClassifyBean tag : tags) {
            Button button = new Button(this);
            button.setText(tag.getDescribe());
            button.setOnClickListener(v -> {
                // Toggle: tapping the active kind clears the filter, and any other kind replaces
                // it, so at most one kind filters at a time.
                msgCode = tag.getMsgCode().equals(msgCode) ? null : tag.getMsgCode();
                loadMessages();
            });
            tagBar.addView(button);
        }
    }

    private void loadMessages() {
        // Times are in seconds, from 0 to one second past now. At 1700000000500 ms the end is
        // 1700000001, which keeps messages of the current second. Without a filter, msgCodes is
        // sent as an empty list.
        JSONObject json = query().fluentPut("startTime", 0).fluentPut("endTime", Calendar.getInstance().getTimeInMillis() / 1000 + 1)
                .fluentPut("offset", 0).fluentPut("limit", PAGE)
                .fluentPut("msgCodes", msgCode == null ? Collections.emptyList() : Collections.singletonList(msgCode));
        // Kept in disposables so onDestroy can drop it. The result is read as a JSON object
        // holding the messages under "datas", and an error puts its message in the status line.
        disposables.add(business.getMessageList(json.toJSONString()).subscribe(
                result -> showMessages(((JSONObject) result).getJSONArray("datas")),
                error -> status.setText(((Throwable) error).getMessage())));
    }

    private void showMessages(JSONArray messages) {
        // The list is rebuilt from scratch on each load, so rows of an earlier filter never stay.
        list.removeAllViews();
        for (int i = 0; i < messages.size(); i++) {
            final JSONObject message = messages.getJSONObject(i);
            LinearLayout row = new LinearLayout(this);
            TextView text = new TextView(this);
            // The message time is in seconds and is multiplied by 1000 to get milliseconds before
            // formatting.
            text.setText(TimeFormatUtils.format(message.getLongValue("time") * 1000, "MM-dd HH:mm", timeZone)
                    + "  " + message.getString("msgContent"));
            // Width 0 with weight 1 lets the text take all the space left beside the remove
            // button.
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button remove = new Button(this);
            remove.setText(R.string.ipc_cloud_delete);
            // Removes by the message's id. Success reloads the whole list with the current filter;
            // failure shows the server's error message in the status line.
            remove.setOnClickListener(v -> business.removeMessages(message.getString("id"), new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                    status.setText(response.getErrorMsg());
                }

                @Override
                public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                    loadMessages();
                }
            }));
            row.addView(remove);
            list.addView(row);
        }
    }
}
