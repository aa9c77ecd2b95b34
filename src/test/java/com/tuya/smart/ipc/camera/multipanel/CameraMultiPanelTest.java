/*
 * Drives the multi-camera grid opened from a camera panel. Only the home's cameras get cells, one
 * cell is focused, and a private camera is labelled as sleeping. Single taps, double taps, the
 * record button and long presses change the focus, the span count, the recording views and the
 * talk views. Cells are read through RecyclerView view holders after a forced layout.
 */
package com.tuya.smart.ipc.camera.multipanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.R;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.ipc.camera.multipanel.activity.CameraMultiPanelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.TestCameras;
import cloud.TestCloud;
import unnamed.AppServices;

@RunWith(RobolectricTestRunner.class)
public class CameraMultiPanelTest {
    /**
     * The grid activity under test; the test sets it before any cell helper is used.
     */
    private CameraMultiPanelActivity grid;

    private View cell(int position) {
        RecyclerView recycler = grid.findViewById(R.id.camera_multi_grid);
        // Measuring and laying out the list at a fixed 1080 by 1920 size makes it bind view
        // holders; a RecyclerView that has not been laid out has none, and
        // findViewHolderForAdapterPosition would return null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private int background(int position) {
        // The shadow records which drawable resource the background was created from, so focus is
        // compared by resource id rather than by pixels.
        return shadowOf(cell(position).findViewById(R.id.ty_camera_monitor).getBackground()).getCreatedFromResId();
    }

    private String label(int position) {
        return ((TextView) ((android.view.ViewGroup) cell(position).findViewById(R.id.ty_camera_monitor)).getChildAt(0)).getText().toString();
    }

    @Test
    public void theHomesCamerasShareOneGrid() {
        TestCloud.signIn("u1");
        HomeBean home = TestCloud.home(1, "Home");
        TestCameras.camera(home, "cam1", "Garden");
        // Setting basic_private on cam2 gives the "Porch · Sleeping" label. The plug is not a
        // camera and gets no cell, so the grid holds two.
        TestCameras.camera(home, "cam2", "Porch").getDps().put("basic_private", true);
        TestCloud.device(home, "plug1", "Plug");
        AbsFamilyService family = AppServices.getService(AbsFamilyService.class.getName());
        // Makes home 1 the current home before the panel opens.
        family.changeHome(1, "Home");

        grid = TestCameras.fromPanel("cam1", R.id.camera_panel_multi, CameraMultiPanelActivity.class).get();

        assertEquals(2, ((RecyclerView) grid.findViewById(R.id.camera_multi_grid)).getAdapter().getItemCount());
        assertEquals(R.drawable.camera_nvr_item_focused, background(0));
        assertEquals(R.drawable.camera_nvr_item_unfocused, background(1));
        assertEquals("Garden · Live", label(0));
        assertEquals("Porch · Sleeping", label(1));

        // A single tap on position 1 moves the focused background from cell 0 to cell 1.
        grid.onItemSingleTap(1, 1);
        assertEquals(R.drawable.camera_nvr_item_unfocused, background(0));
        assertEquals(R.drawable.camera_nvr_item_focused, background(1));

        // A double tap switches the grid to one column, so the cell spans the whole display width.
        grid.onItemDoubleTap(1, 1);
        assertEquals(1, ((GridLayoutManager) ((RecyclerView) grid.findViewById(R.id.camera_multi_grid)).getLayoutManager()).getSpanCount());
        assertEquals(grid.getResources().getDisplayMetrics().widthPixels, cell(1).getLayoutParams().width);

        grid.findViewById(R.id.camera_multi_record).performClick();
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.camera_record_ly).getVisibility());
        // While recording, the grid stops being interactive; the second click stops recording and
        // restores interaction.
        assertFalse(grid.isInteractive());
        grid.findViewById(R.id.camera_multi_record).performClick();
        assertEquals(View.GONE, cell(1).findViewById(R.id.camera_record_ly).getVisibility());
        assertTrue(grid.isInteractive());

        grid.onItemLongPress(1, 1);
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.camera_rgv_single_speaking).getVisibility());
        grid.onItemLongPress(1, 1);
        assertEquals(View.GONE, cell(1).findViewById(R.id.camera_rgv_single_speaking).getVisibility());
    }
}
