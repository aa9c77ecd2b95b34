/*
 * Lists the current home's manual scenes or automations from SceneCacheManager in a RecyclerView
 * and lets the user drag rows to reorder them. On Done the scene ids go to the SDK's sortSceneList
 * in list order. On success it returns RESULT_OK and closes. On failure it logs, shows a toast and
 * stays open so Done can be tried again.
 */
package com.tuya.smart.scene.main.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.scene.R;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseItemAdapter;
import unnamed.CurrentHomeHelper;
import unnamed.SceneCacheManager;
import unnamed.ToastUtils;

/**
 * The home's manual scenes (type 0) or automations (type 1) in their order: drag them into a new one, Done saves it.
 */
public class SceneSortActivity extends Activity {
    private static final String TAG = "SceneSortActivity";
    /**
     * The adapter is built on this list, and save() reads the new order from it.
     */
    private final List<SmartSceneBean> scenes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Type 0, or no extra, shows manual scenes; any other value, such as 2, shows automations.
        boolean manual = getIntent().getIntExtra("type", 0) == 0;
        // addAll copies the references into this activity's own list, so reordering it does not
        // reorder the list the manager returned.
        scenes.addAll(manual ? SceneCacheManager.getInstance().getManualScenes() : SceneCacheManager.getInstance().getAutomations());
        Button done = new Button(this);
        done.setId(R.id.scene_sort_done);
        done.setText(R.string.scene_sort_done);
        done.setOnClickListener(v -> save());
        root.addView(done);
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.scene_sort_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        final SceneAdapter adapter = new SceneAdapter(this, scenes);
        list.setAdapter(adapter);
        // Only up and down drags are allowed; swipe directions are 0, so swiping is off and
        // onSwiped is not reached.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                // Binding-adapter positions are indexes into this adapter's items.
                adapter.onItemMove(holder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
                // Returning true tells ItemTouchHelper the move took place, so the drag continues
                // from the new position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(list);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    /** Saves the order to the cloud; its push refreshes the lists. */
    private void save() {
        List<String> ids = new ArrayList<>();
        // Ids follow the list's current order, which becomes the home's order.
        for (SmartSceneBean scene : scenes) {
            ids.add(scene.getId());
        }
        TuyaHomeSdk.getSceneManagerInstance().sortSceneList(CurrentHomeHelper.getCurrentHomeId(), ids, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.e(TAG, "sortSceneList " + code + " " + error);
                // The activity stays open, keeping the user's order for another try.
                ToastUtils.showToast(SceneSortActivity.this, error);
            }

            @Override
            public void onSuccess() {
                // RESULT_OK tells the caller the order was saved.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private static class SceneAdapter extends BaseItemAdapter<RecyclerView.ViewHolder, SmartSceneBean> {
        SceneAdapter(Context context, List<SmartSceneBean> scenes) {
            super(context, scenes);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView name = new TextView(getContext());
            // Padding is in pixels, not dp.
            name.setPadding(24, 24, 24, 24);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(name) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItems().get(position).getName());
        }
    }
}
