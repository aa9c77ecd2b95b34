/*
 * Renders a scene list in a RecyclerView grid that mixes smart-scene cards, manual-scene cards,
 * group titles and empty-list tips, chosen by each wrapper's item type. setData replaces the
 * backing list and redraws it. getItemViewType passes the wrapper's item type to
 * onCreateViewHolder, which builds the matching card view or inflated layout, and onBindViewHolder
 * fills it. The span lookup from getSpanSizeLookup reads the same list, so most types take a full
 * row and manual cards take half. Card clicks are forwarded to the one ManualAndSmartClickListener
 * set by setClickListener.
 */
package com.tuya.smart.scene_list_ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.bean.SmartSceneBeanWrapper;
import com.tuya.smart.scene.widget.ManualSceneCardView;
import com.tuya.smart.scene.widget.SmartSceneCardView;
import com.tuya.smart.scene.widget.interfaces.OnManualClickListener;
import com.tuya.smart.scene.widget.interfaces.OnSmartClickListener;
import com.yangping.scene_list_ui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;

public class SceneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * The adapter owns this list, and setData copies into it, so later changes to the caller's
     * list reach the adapter only through another setData call.
     */
    private final List<SmartSceneBeanWrapper> data = new ArrayList<>();

    private LayoutInflater inflater;

    private ManualAndSmartClickListener clickListener;

    /**
     * Returns span sizes from the same data list the adapter shows, so it must be handed to the
     * GridLayoutManager for the grid layout to match the items.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // A position outside the list gets the full-width size instead of throwing.
            if (position < 0 || position >= data.size()) {
                return 2;
            }

            SmartSceneBeanWrapper item = data.get(position);

            // group titles, empty tips and smart scene cards take the whole row
            if (item.getItemType() == 50
                    || item.getItemType() == 49
                    || item.getItemType() == 52
                    || item.getItemType() == 51
                    || item.getItemType() == 32
                    || item.getItemType() == 33
                    || item.getItemType() == 16
                    || item.getItemType() == 18
                    || item.getItemType() == 17) {
                return 2;
            }

           // Only types not listed above reach this line, such as manual cards with types 1 to 3,
           // and each takes one span, half of what a full-width row uses.
           return 1;
        }
    };

    public SceneListAdapter(Context context) {
        this.context = context;
        // Caches span indexes per position, so the grid need not sum span sizes from the start of
        // the list on each lookup.
        spanSizeLookup.setSpanIndexCacheEnabled(true);
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    public void setClickListener(ManualAndSmartClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the whole list and redraws every row through notifyDataSetChanged, so no per-item
     * change animations run.
     */
    public void setData(List<SmartSceneBeanWrapper> data) {
        this.data.clear();
        this.data.addAll(data);
        L.d("pagerTab-bug","adapter:mData.size->"+this.data.size());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once from the constructor context and reused for every later
        // title row and empty-tip row.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        // Smart cards (16 to 18) and manual cards (1 to 3) are built in code from the parent's
        // context. Empty tips (32, 33) and every other type, including group titles 49 to 52,
        // inflate layout resources.
        switch (viewType) {
            case 16:
            case 17:
            case 18:
                return new SmartSceneViewHolder(new SmartSceneCardView(parent.getContext()));

            case 1:
            case 2:
            case 3:
                return new ManualSceneViewHolder(new ManualSceneCardView(parent.getContext()));

            case 32:
            case 33:
                View emptyView = inflater.inflate(R.layout.scene_ui_recycle_item_empty_scene_list, parent, false);
                return new EmptyViewHolder(emptyView);

            default:
                View titleView = inflater.inflate(R.layout.scene_ui_recycle_item_group_title, parent, false);
                return new GroupTitleViewHolder(titleView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Guards the list access below, so a position outside the data leaves the holder unbound.
        if (position < 0 || position >= data.size()) {
            return;
        }

        final SmartSceneBeanWrapper wrapper = data.get(position);
        // Each case casts to the holder class that onCreateViewHolder made for the same view
        // types, so the type groups in the two switches must stay in step.
        switch (itemViewType) {
            case 16:
            case 17:
            case 18:
                SmartSceneCardView smartSceneCardView = (SmartSceneCardView) ((SmartSceneViewHolder) holder).itemView;
                smartSceneCardView.setData(wrapper);
                // A new forwarder is attached on each bind, and it reads clickListener only when a
                // click happens. A listener set after binding still gets events, and a null
                // listener drops them.
                smartSceneCardView.setOnSmartClickListener(new OnSmartClickListener() {
                    @Override
                    public void onCardClick(SmartSceneBean bean, int position) {
                        if (clickListener != null) {
                            clickListener.onCardClick(bean, position);
                        }
                    }

                    @Override
                    public void onCardLongClick(SmartSceneBean bean, int position) {
                        if (clickListener != null) {
                            clickListener.onCardLongClick(bean, position);
                        }
                    }

                    @Override
                    public void onCardSwitch(SmartSceneBean bean, int position) {
                        if (clickListener != null) {
                            clickListener.onCardSwitch(bean, position);
                        }
                    }

                    @Override
                    public void onCardAction(SmartSceneBean bean, int position) {
                        if (clickListener != null) {
                            clickListener.onCardAction(bean, position);
                        }
                    }
                });
                break;

            case 1:
            case 2:
            case 3:
                ManualSceneCardView manualSceneCardView = (ManualSceneCardView) ((ManualSceneViewHolder) holder).itemView;
                manualSceneCardView.setData(wrapper);
                // This forwarder has no onCardAction, so within this adapter that callback comes
                // only from smart cards.
                manualSceneCardView.setOnManualClickListener(new OnManualClickListener() {
                    @Override
                    public void onCardClick(SmartSceneBean bean, int position) {
                        if (clickListener != null) {
                            clickListener.onCardClick(bean, position);
                        }
                    }

                    @Override
                    public void onCardLongClick(SmartSceneBean bean, int position) {
                        if (clickListener != null) {
                            clickListener.onCardLongClick(bean, position);
                        }
                    }

                    @Override
                    public void onCardSwitch(SmartSceneBean bean, int position) {
                        if (clickListener != null) {
                            clickListener.onCardSwitch(bean, position);
                        }
                    }
                });
                break;

            case 49:
            case 50:
            case 51:
            case 52:
                GroupTitleViewHolder groupTitleViewHolder = (GroupTitleViewHolder) holder;
                groupTitleViewHolder.setGroupTitle(wrapper.getGroupTitle());
                break;

            case 32:
            case 33:
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                emptyViewHolder.setEmptyTip(wrapper.getEmptyTip(), wrapper.getEmptyResId());
                // When the list holds at most this one row, the empty tip fills the RecyclerView.
                // When other rows are present, for example a group title plus the tip (size 2),
                // the tip gets a fixed height instead.
                emptyViewHolder.setFullHeight(data.size() <= 1);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getItemType();
    }

    /**
     * Receives card events from both card kinds, each with the scene bean and the position that
     * the card view reports.
     */
    public interface ManualAndSmartClickListener {
        void onCardClick(SmartSceneBean bean, int position);

        void onCardLongClick(SmartSceneBean bean, int position);

        void onCardSwitch(SmartSceneBean bean, int position);

        void onCardAction(SmartSceneBean bean, int position);
    }

    static class SmartSceneViewHolder extends RecyclerView.ViewHolder {
        public SmartSceneViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ManualSceneViewHolder extends RecyclerView.ViewHolder {
        public ManualSceneViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public GroupTitleViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_group_title);
        }

        public void setGroupTitle(String title) {
            titleView.setText(title);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private View rootContainer;
        private TextView tipView;
        private ImageView emptyImage;

        public EmptyViewHolder(View itemView) {
            super(itemView);

            rootContainer = itemView.findViewById(R.id.rl_root_container);
            tipView = (TextView) itemView.findViewById(R.id.tv_no_scene);
            emptyImage = (ImageView) itemView.findViewById(R.id.iv_empty);
        }

        public void setEmptyTip(String tip, int resId) {
            tipView.setText(tip);
            emptyImage.setImageResource(resId);
        }

        public void setFullHeight(boolean full) {
            // -1 is MATCH_PARENT, which fills the parent. Otherwise 310 dp is converted to pixels
            // for the current screen density.
            int height = full ? -1
                    : DensityUtils.dp2px(rootContainer.getContext(), 310f);

            // On every bind, new RecyclerView.LayoutParams with width -1 (match parent) replace
            // the container's previous params.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, height);
            rootContainer.setLayoutParams(params);
        }
    }
}
