/*
 * Sets the gaps around grid items in a RecyclerView from one spacing of 10dp, fixed when the
 * object is built. Outer edges of the grid get the full spacing and inner edges get half, so two
 * neighbouring items add up to one full gap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int itemSpacing;
    private Context context;

    public GridSpacingDecoration(Context context){
        this.context = context;
        // The value is halved later with integer division, so an odd pixel count loses one pixel
        // between items.
        itemSpacing = DensityUtils.dp2px(this.context, 10.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast means any layout manager other than GridLayoutManager throws
        // ClassCastException.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        int itemCount = manager.getItemCount();
        int spanCount = manager.getSpanCount();
        int row = manager.getSpanSizeLookup().getSpanIndex(position, spanCount);
        int itemWidth = manager.getSpanSizeLookup().getSpanSize(position);
        int halfSpacing = itemSpacing / 2;
        if (itemWidth == spanCount) {
            //如果是全屏模式
            outRect.top = position == 0 ? itemSpacing : halfSpacing;
            outRect.bottom = position == (itemCount - 1) ? itemSpacing : halfSpacing;
        } else {
            //获取每一行的第一个和最后一个
            //计算第一个和最后一个有几个Item
            int rowCount = spanCount / manager.getSpanSizeLookup().getSpanSize(0);
            // With itemCount 5 and rowCount 2 this gives 1, so only position 4 gets the full
            // bottom gap.
            int lastRowCount = itemCount % rowCount == 0 ? rowCount : itemCount % rowCount;
            //如果是第一行（计算有几列是第一行，如果是两列或者四列布局有可能有两列或两列以上是第一行）
            int top = position < rowCount ? itemSpacing : halfSpacing;
            //如果是最后一行（计算有几列是最后一行，如果是两列或者四列布局有可能有两列或两列以上是最后一行）
            int bottom = position >= (itemCount - lastRowCount) ? itemSpacing : halfSpacing;
            // row holds the span index, so 0 is the leftmost column, and its left side is left
            // unset.
            if (row == 0) {
                //如果是第一列
                outRect.top = top;
                outRect.bottom = bottom;
                outRect.right = halfSpacing;
            } else if (row == spanCount - 1) {
                //如果是最有一列
                outRect.top = top;
                outRect.bottom = bottom;
                outRect.left = halfSpacing;
            } else {
                outRect.top = top;
                outRect.bottom = bottom;
                outRect.left = halfSpacing;
                outRect.right = halfSpacing;
            }
        }
    }
}
