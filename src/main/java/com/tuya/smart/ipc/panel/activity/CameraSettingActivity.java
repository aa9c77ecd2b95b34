/*
 * Reads the device from the SDK cache, closing when it is missing, and builds a fixed list of
 * items through CameraItemFactory. The items are the name, a sleep switch, the temperature data
 * point, and the clickable share and help entries. Each item becomes a plain row; switch rows show
 * their state but are disabled. A click goes through the panel action intercept, which decides
 * whether open() runs. The share and help entries are told apart by ids made from their string
 * resource numbers.
 */
package com.tuya.smart.ipc.panel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tuya.smart.R;
import com.tuya.smart.camera.base.intercept.IPanelActionIntercept;
import com.tuya.smart.camera.uiview.adapter.item.NormaItem;
import com.tuya.smart.camera.uiview.adapter.item.SwitchItem;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.CameraItemFactory;
import unnamed.CameraPanelActionIntercept;
import unnamed.CameraTemperatureUtils;
import unnamed.CameraThemeManager;
import unnamed.ClipboardUtils;
import unnamed.MqttDeviceManager;
import unnamed.PanelInfoUtils;
import unnamed.PanelRouteBuilder;

/**
 * A camera's settings (also the right menu of its React Native panel): its name, sleep state, temperature, and the
 * share and help pages, which a temporary user is sent to sign in for instead.
 */
public class CameraSettingActivity extends AppCompatActivity {
    /**
     * Key of the temperature data point in the device's dps map.
     */
    public static final String DP_TEMPERATURE = "temperature";
    private final IPanelActionIntercept intercept = new CameraPanelActionIntercept();
    private String devId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that it applies to every view created afterwards.
        setTheme(CameraThemeManager.getThemeStyle());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_list_activity);
        devId = PanelInfoUtils.getDeviceId(this);
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (device == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.camera_list_title)).setText(R.string.camera_settings);
        // May be absent. The formatter then gets null rather than the text "null" that
        // String.valueOf would give.
        Object temperature = device.getDps().get(DP_TEMPERATURE);
        List<NormaItem> items = new ArrayList<>();
        items.add(CameraItemFactory.createTitleItem("name", device.getName()));
        items.add(CameraItemFactory.createSwitchItem("sleep", getString(R.string.camera_sleep), NormaItem.LOCATE.TOP,
                new MqttDeviceManager(devId, this).isSleepEnabled()));
        items.add(CameraItemFactory.createClickItem("temperature", getString(R.string.camera_temperature),
                CameraTemperatureUtils.formatTemperature(this, temperature == null ? null : String.valueOf(temperature)),
                null, NormaItem.LOCATE.BOTTOM, false));
        // The id is the resource number as text; open() compares against it to recognise the share
        // entry.
        items.add(CameraItemFactory.createClickItem(String.valueOf(R.string.menu_title_share), getString(R.string.menu_title_share),
                null, null, NormaItem.LOCATE.TOP, true));
        items.add(CameraItemFactory.createClickItem(String.valueOf(R.string.help_and_feedback), getString(R.string.help_and_feedback),
                null, null, NormaItem.LOCATE.BOTTOM, true));
        LinearLayout list = findViewById(R.id.camera_list_items);
        for (NormaItem item : items) {
            list.addView(row(item));
        }
    }

    private View row(final NormaItem item) {
        // Switch extends TextView, so one variable holds either kind of row.
        TextView row = item instanceof SwitchItem ? new Switch(this) : new TextView(this);
        // A title with a subtitle reads "title: subtitle"; with an empty subtitle, only the title
        // shows.
        row.setText(TextUtils.isEmpty(item.getSubTitle()) ? item.getTitle() : item.getTitle() + ": " + item.getSubTitle());
        // The padding is in pixels, top and bottom only.
        row.setPadding(0, 24, 0, 24);
        if (item instanceof SwitchItem) {
            ((Switch) row).setChecked(((SwitchItem) item).isOpen());
            // Disabled, so the switch only displays the state and cannot be toggled here.
            row.setEnabled(false);
        }
        if (item.isClickable()) {
            // The intercept gets the item id and the action; open() runs only if the intercept
            // invokes that action.
            row.setOnClickListener(v -> intercept.interceptClick(item.getId(), () -> open(item.getId())));
        }
        return row;
    }

    /** The share page and the help page are other modules' routes. */
    private void open(String click) {
        // Any id other than the share entry's is routed to help.
        String route = String.valueOf(R.string.menu_title_share).equals(click) ? "device_share" : "help_feedback";
        ClipboardUtils.openRoute(new PanelRouteBuilder(this, route).putParam(PanelInfoUtils.EXTRA_DEV_ID, devId));
    }
}
