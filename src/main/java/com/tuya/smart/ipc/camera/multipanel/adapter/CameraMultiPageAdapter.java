/*
 * Supplies the RecyclerView cells of a multi-camera view, each cell wrapping a
 * MultiCameraVideoView, a ripple indicator and a recording chronometer, sized from screen size,
 * requested orientation and the toggled layout mode. A full bind resets a cell, sets its focus
 * frame and size, and attaches its camera. A partial bind reads a String payload and runs one
 * action on the cell without rebinding it. Touches go through a per-holder GestureDetector that
 * reports long press, single and double tap to the optional listener, with both the adapter
 * position and the position stored in the item view's tag. The context must be an Activity,
 * because orientation is read from it by cast.
 */
package com.tuya.smart.ipc.camera.multipanel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.camera.uiview.view.ChronometerLayout;
import com.tuya.smart.camera.uiview.view.RippleGroupView;
import com.tuya.smart.ipc.camera.multipanel.R;
import com.tuya.smart.ipc.camera.multipanel.bean.MutilCamera;
import com.tuya.smart.ipc.camera.multipanel.widget.MultiCameraVideoView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;

public class CameraMultiPageAdapter extends RecyclerView.Adapter<CameraMultiPageAdapter.PageViewHolder> {
    /**
     * The adapter's own copy of the cameras; positions in every bind and in getItemCount are read
     * from this list.
     */
    List<MutilCamera> cameras = new ArrayList<>();
    private OnCameraMultiPageGestureListener gestureListener;
    private Context context;
    /**
     * 0 and 1 mean the grid and 2 the single full-width view; getItemViewType only checks whether
     * it equals 2, so 0 and 1 behave alike.
     */
    private int layoutMode = 0 ;

    /**
     * Copies the given cameras into the adapter's own list, so later changes to the caller's list
     * are not seen; null or empty input leaves the adapter empty.
     */
    public CameraMultiPageAdapter(List<MutilCamera> cameras, Context context) {
        if (cameras != null && cameras.size() > 0) {
            this.cameras.addAll(cameras);
        }
        this.context = context;
    }

    public void setGestureListener(OnCameraMultiPageGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * Replaces the contents with the given list, which must not be null; nothing is notified here,
     * so the caller has to refresh the RecyclerView afterwards.
     */
    public void setCameras(List<MutilCamera> cameras) {
        this.cameras.clear();
        this.cameras.addAll(cameras);
    }

    /**
     * Flips between the single view (2) and the grid mode for the requested orientation: in
     * portrait 2 becomes 0 and anything else 2, otherwise 2 becomes 1 and anything else 2. Cells
     * keep their old size until they are rebound.
     */
    public void toggleLayoutMode() {
        Activity activity = (Activity)context;
        if(activity.getRequestedOrientation() ==  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            layoutMode = layoutMode == 2? 0 : 2;
        }else {
            layoutMode = layoutMode == 2? 1 : 2;
        }
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, final int position) {
        int screenWidth = DensityUtils.getScreenWidth(context);
        int screenHeight = DensityUtils.getScreenHeight(context);
        MutilCamera mutilCamera = cameras.get(position);
        //重置view的状态
        holder.hideRippleView();
        holder.stopRecord();
        // The frame comes from the camera's own focus flag, so a 'focused' or 'unfocused' payload
        // that disagrees with the model is undone by the next full bind.
        if (mutilCamera.isFocused()) {
            holder.videoView.setBackgroundResource(R.drawable.camera_nvr_item_focused);
        } else {
            holder.videoView.setBackgroundResource(R.drawable.camera_nvr_item_unfocused);
        }

        // Every cell is 16:9. For a 1080 wide portrait screen, type 0 gives 540 by 303 (540 * 9 /
        // 16 = 303.75, truncated) and type 2 gives 1080 by 607.
        int type = getItemViewType(position);
        if (type == 0) {//竖屏4分屏
            holder.itemView.getLayoutParams().width = (int) (screenWidth /2) ;
            holder.itemView.getLayoutParams().height = (int) ((screenWidth/2.0f) * 9 / 16);
        }else if (1 == type){//横屏4分屏
            // The width is half of a 16:9 width derived from the height, divided as an int before
            // the float cast: height 1080 gives 1080 * 16 / 9 = 1920, so the cell is 960 wide and
            // 540 high.
            int half = (int) ((float)(screenHeight *16 /9)/2);
            holder.itemView.getLayoutParams().width = half;
            holder.itemView.getLayoutParams().height = (int) (screenHeight /2) ;
        }else if (2 == type){//竖屏全屏单画面
            holder.itemView.getLayoutParams().width = (int) ((float)screenWidth) ;
            holder.itemView.getLayoutParams().height = (int) ((float)screenWidth * 9 / 16);
        }else if (3 == type){//横屏全屏单画面
            // Full 16:9 width at full height, e.g. 1920 by 1080 for a 1080 high screen.
            int half = (int) ((float)(screenHeight *16 /9));
            holder.itemView.getLayoutParams().width = half;
            holder.itemView.getLayoutParams().height = screenHeight;
        }
        holder.bindCamera(cameras.get(position));
        // The tag keeps the position from the last full bind; gesture callbacks parse it back as
        // actualPosition, and payload-only binds never update it.
        holder.itemView.setTag(position);
    }

    @Override
    public void onBindViewHolder(CameraMultiPageAdapter.PageViewHolder holder, int position, List payloads) {
        // Only the first payload is taken as the action, and it must be a String or the cast
        // throws; an action not listed below does nothing.
        if (payloads.isEmpty()) {
            // 全量绑定
            onBindViewHolder(holder, position);
        } else {
            String action = (String) payloads.get(0);
            switch (action) {
                case "showMonidicator": {
                    holder.showIndicator();
                    break;
                }
                case "dismissMonidicator": {
                    holder.hideIndicator();
                    break;
                }
                case "clearWaveAnimation": {
                    holder.clearWaveAnimation();
                    holder.hideIndicator();
                    break;
                }
                case "showWaveAnimation": {
                    holder.showWaveAnimation();
                    break;
                }
                case "hideRippleView": {
                    holder.hideRippleView();
                    break;
                }
                case "startRecord": {
                    holder.startRecord();
                    break;
                }
                case "stopRecord": {
                    holder.stopRecord();
                    break;
                }
                case "sleepStatus": {
                    holder.showSleepStatus();
                    break;
                }
                case "enableSleep": {
                    holder.enableSleepMode();
                    break;
                }
                case "unfocused": {
                    holder.videoView.setBackgroundResource(R.drawable.camera_nvr_item_unfocused);
                    break;
                }
                case "focused": {
                    holder.videoView.setBackgroundResource(R.drawable.camera_nvr_item_focused);
                    // An optional second payload chains a follow-up, 'enableSleep' or 'fetchData';
                    // any other value is ignored.
                    if(payloads.size() > 1 ){
                        Object value = payloads.get(1);
                        if(!TextUtils.isEmpty((String)value)&& ((String)value).equals("enableSleep")){
                            holder.enableSleepMode();
                        }else if(!TextUtils.isEmpty((String)value)&& ((String)value).equals("fetchData")){
                            holder.videoView.fetchData();
                        }
                    }
                    break;
                }
                case "fetchPageData" :
                case "fetchData": {
                    // This path skips the full bind, so the focus frame is refreshed from the
                    // model before the data fetch.
                    if (cameras.get(position).isFocused()) {
                        holder.videoView.setBackgroundResource(R.drawable.camera_nvr_item_focused);
                    } else {
                        holder.videoView.setBackgroundResource(R.drawable.camera_nvr_item_unfocused);
                    }
                    holder.videoView.fetchData();
                    break;
                }
            }
        }

    }

    @Override
    public void onViewAttachedToWindow(PageViewHolder holder) {
        // Attach and detach are forwarded on every window change, which for recycled cells happens
        // without a new bind.
        holder.videoView.onViewAttached();
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(PageViewHolder holder) {
        holder.videoView.onViewDetached();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }

    @Override
    public int getItemViewType(int position) {
        Activity activity = (Activity)context;
        if(activity.getRequestedOrientation() ==  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){//当前是竖屏
            if(layoutMode != 2){
                return 0;//竖屏4分屏
            }else {
                return 2;//竖屏全屏，特殊布局
            }
        }else {
            if(layoutMode != 2){
                return 1;//横屏4分屏
            }else{
                return 3;//横屏全屏
            }

        }
    }

    /**
     * Holds one cell's video view, ripple group and chronometer, found by id in the inflated
     * layout_item, plus its own gesture detector.
     */
    public class PageViewHolder extends RecyclerView.ViewHolder {
        private GestureDetector gestureDetector;

        private MultiCameraVideoView videoView;
        private RippleGroupView rippleGroupView;
        private ChronometerLayout chronometerLayout;

        public PageViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.ty_camera_monitor);
            rippleGroupView = itemView.findViewById(R.id.camera_rgv_single_speaking);
            chronometerLayout = itemView.findViewById(R.id.camera_record_ly);
            gestureDetector = createGestureDetector(context);
            // The listener returns the detector's result, so the item view consumes a touch only
            // when the detector handles it.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });

        }

        public void bindCamera(MutilCamera camera) {
            videoView.setCamera(camera);
        }

        /**
         * Starting the indicator and showing the ripple group go together; hideIndicator undoes
         * both.
         */
        public void showIndicator() {
            rippleGroupView.showMonidicator();
            rippleGroupView.setVisibility(View.VISIBLE);
        }

        public void hideIndicator() {
            rippleGroupView.dismissMonidicator();
            rippleGroupView.setVisibility(View.GONE);
        }

        public void clearWaveAnimation() {
            rippleGroupView.clearWaveAnimation();
        }

        public void showWaveAnimation() {
            rippleGroupView.showWaveAnimation();
        }

        public void hideRippleView() {
            rippleGroupView.setVisibility(View.GONE);
        }

        public void startRecord() {
            chronometerLayout.startRecordRefresh(context);
        }

        public void stopRecord() {
            chronometerLayout.stopRecordRefresh();
        }

        public void showSleepStatus() {
            videoView.showSleepStatus();
        }

        public void enableSleepMode() {
            videoView.enableSleep();
        }

        private GestureDetector createGestureDetector(Context context) {
            return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    // Gestures are dropped while no listener is set or the listener reports it is
                    // not interactive.
                    if (gestureListener == null) return;
                    if (!gestureListener.isInteractive()) return;
                    Log.d("CameraMultiPageAdapter", " onLongPress ---------------");
                    // The tag must already have been set by onBindViewHolder, or reading it throws
                    // before the listener is called.
                    gestureListener.onItemLongPress(getAdapterPosition(), Integer.parseInt(itemView.getTag().toString()));
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (gestureListener == null) return true;
                    if (!gestureListener.isInteractive()) return true;
                    Log.d("CameraMultiPageAdapter", " onSingleTapConfirmed ---------------");
                    gestureListener.onItemSingleTap(getAdapterPosition(), Integer.parseInt(itemView.getTag().toString()));
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (gestureListener == null) return true;
                    if (!gestureListener.isInteractive()) return true;
                    Log.d("CameraMultiPageAdapter", " onDoubleTap -------------------");
                    gestureListener.onItemDoubleTap(getAdapterPosition(), Integer.parseInt(itemView.getTag().toString()));
                    return super.onDoubleTap(e);
                }

            });

        }
    }

    /**
     * position comes from getAdapterPosition, which can be RecyclerView.NO_POSITION while layout
     * changes are pending; actualPosition comes from the tag set at the last full bind.
     */
    public interface OnCameraMultiPageGestureListener {
        void onItemLongPress(int position, int actualPosition);

        void onItemSingleTap(int position, int actualPosition);

        void onItemDoubleTap(int position, int actualPosition);

        boolean isInteractive();
    }
}
