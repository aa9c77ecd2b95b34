/*
 * Wraps a RecyclerView row with setters that find a child view by id and change its text, color,
 * image, visibility or tag. Each setter returns the holder, so calls can be chained. Click
 * forwarding depends on the adapter: setAdapter must be called before any child wired by
 * addOnClickListener is clicked. The position given to the listener is read when the click
 * happens, so it reflects moves made after binding.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homearmed.base.widget.adapter.BaseQuickAdapter;

/**
 * A row of a {@link BaseQuickAdapter}: sets its views by id; addOnClickListener hands clicks on a child view to the
 * adapter's OnItemChildClickListener.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    private BaseQuickAdapter<?, ?> adapter;

    public ItemViewHolder(View view) {
        super(view);
    }

    public void setAdapter(BaseQuickAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Calls findViewById on the row. It returns null for an id that is not in the row. The cast to
     * T is unchecked, so a wrong type fails in the caller.
     */
    public <T extends View> T getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    /**
     * These setters throw NullPointerException for an id that is not in the row. They throw
     * ClassCastException if the view is not the expected widget type.
     */
    public ItemViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ItemViewHolder setText(int viewId, int textRes) {
        ((TextView) getView(viewId)).setText(textRes);
        return this;
    }

    public ItemViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public ItemViewHolder setImageResource(int viewId, int imageRes) {
        ((ImageView) getView(viewId)).setImageResource(imageRes);
        return this;
    }

    /** Shows the view, or takes it out of the layout. */
    public ItemViewHolder setGone(int viewId, boolean visible) {
        // GONE lets the neighboring views close up the space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Shows the view, or hides it keeping its place. */
    public ItemViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * This sets the child view's own tag, not the row's.
     */
    public ItemViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ItemViewHolder addOnClickListener(int viewId) {
        View view = getView(viewId);
        // A missing view is skipped quietly here, unlike in the setters above.
        if (view != null) {
            view.setOnClickListener(v -> {
                // If the adapter has no child-click listener, the click does nothing.
                if (adapter.getOnItemChildClickListener() != null) {
                    // getBindingAdapterPosition can be NO_POSITION (-1) if the row is being
                    // removed.
                    adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, getBindingAdapterPosition());
                }
            });
        }
        return this;
    }
}
