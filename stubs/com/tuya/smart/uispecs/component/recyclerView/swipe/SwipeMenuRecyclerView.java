// Stand-in for the maker's UI specs library (can't be had here): a RecyclerView whose rows can be dragged to
// another place; a drag moves the row in the adapter and tells the OnItemMoveListener.
package com.tuya.smart.uispecs.component.recyclerView.swipe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView {

    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    private OnItemMoveListener moveListener;
    private final ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
        @Override
        public boolean onMove(@NonNull RecyclerView rv, @NonNull ViewHolder holder, @NonNull ViewHolder target) {
            if (moveListener != null) {
                moveListener.onItemMove(holder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
            }
            getAdapter().notifyItemMoved(holder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder holder, int direction) {
        }
    });

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHelper.attachToRecyclerView(this);
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        this.moveListener = listener;
    }

    public void startDrag(ViewHolder holder) {
        touchHelper.startDrag(holder);
    }
}
