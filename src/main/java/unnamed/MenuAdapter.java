/*
 * Shows MenuBean rows in a RecyclerView, drawing a title, a subtitle and an arrow for clickable
 * rows. setMenuBeans replaces the adapter's own list and triggers a full redraw. onBindViewHolder
 * defers to bindMenuItem, which guards the position and skips null beans before the holder
 * renders. The holder reads its text from each bean's IMenuBean data rather than the bean's own
 * title, so that data must be set first. Every bind resets size, color, visibility and drawables,
 * because recycled holders keep the previous row's state.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.multilingual.R;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.uispecs.component.SwitchButton;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    /**
     * These are static, so every adapter instance shares them and each constructor overwrites
     * them; the static holder reads them without an adapter reference.
     */
    private static int subTitlePadding;
    private static int subTitleColor;
    private Context context;
    private ArrayList<MenuBean> menuBeans;

    public MenuAdapter(Context context) {
        this.context = context;
        // 6 dp converted to pixels, used as the gap between the subtitle text and its arrow.
        this.subTitlePadding = TyCommonUtil.dip2px(TuyaSdk.getApplication(), 6);
        this.subTitleColor = ResUtils.getColor(context, R.color.list_sub_color);
        this.menuBeans = new ArrayList<>();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_menu_item_view, parent, false);
        MenuViewHolder holder = new MenuViewHolder(itemView);
        return holder;
    }

    /**
     * Copies into the existing list, so the adapter never keeps the caller's list; a null argument
     * clears all rows.
     */
    public void setMenuBeans(List<MenuBean> menuBeans) {
        this.menuBeans.clear();
        if (menuBeans != null) {
            this.menuBeans.addAll(menuBeans);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        bindMenuItem(holder, position);
    }

    public void bindMenuItem(MenuViewHolder holder, int position) {
        // Positions past the end are ignored rather than throwing.
        if (menuBeans.size() > position) {
            final MenuBean bean = menuBeans.get(position);
            if (bean != null) {
                holder.bind(bean);
            }
        }
    }

    @Override
    public int getItemCount() {
        return menuBeans.size();
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        private final View itemLayout;
        private final TextView titleView;
        private final TextView subTitleView;
        private final SwitchButton switchButton;
        private final TextView switchSubTitleView;
        public MenuViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.fl_item);
            titleView = itemView.findViewById(R.id.menu_list_title);
            subTitleView = itemView.findViewById(R.id.menu_list_sub_title);
            switchButton = itemView.findViewById(R.id.sb_subtitle);
            switchSubTitleView = itemView.findViewById(R.id.sb_subtitle_text);
        }

        public void bind(MenuBean menuBean) {
            IMenuBean menuData = menuBean.getData();
            titleView.setText(menuData.getTitle());
            // Zero means unset. A given size is applied in pixels; otherwise the ts_16 dimension
            // is used.
            if(menuBean.getTitleSize() != 0){
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,menuBean.getTitleSize());
            }else{
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppServices.getApplication().getResources().getDimension(R.dimen.ts_16));
            }
            // A nonzero title color is treated as a color resource id. Otherwise the theme's
            // list_primary_color attribute is used, falling back to black, and the TypedArray is
            // recycled after reading.
            if(menuBean.getTitleColor() != 0){
                titleView.setTextColor(ResUtils.getColor(AppServices.getApplication(), menuBean.getTitleColor()));
            }else{
                TypedArray typedArray = AppServices.getApplication().obtainStyledAttributes(new int[]{R.attr.list_primary_color});
                int list_primary_color = typedArray.getColor(0, Color.BLACK);//默认黑色
                typedArray.recycle();
                titleView.setTextColor(list_primary_color);
            }
            // Hides the switch views and clears the switch tag, so a recycled holder shows none of
            // the previous row's switch state.
            subTitleView.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.GONE);
            switchSubTitleView.setVisibility(View.GONE);
            switchButton.setTag(null);

            bindSubTitle(menuData, this);
            itemLayout.setContentDescription(menuBean.getItemContentDesc());
            subTitleView.setContentDescription(menuBean.getSubTitleContentDesc());
            switchButton.setContentDescription(menuBean.getSwitchBtnContentDesc());
        }

        private void bindSubTitle(final IMenuBean item, MenuViewHolder holder) {
            final TextView subTitleView = holder.subTitleView;
            String subTitle = item.getSubTitle();
            if (!TextUtils.isEmpty(subTitle)) {
                ViewVisibility.show(subTitleView);
                subTitleView.setText(subTitle);
                // -1 marks no custom color, so the shared default from list_sub_color is used.
                if (item.getSubTitleColor() != -1) {
                    subTitleView.setTextColor(item.getSubTitleColor());
                } else {
                    subTitleView.setTextColor(subTitleColor);
                }
            } else {
                ViewVisibility.hide(subTitleView);
                subTitleView.setText("");
            }

            // Clickable rows always show the subtitle view, even with empty text, so it can host
            // the arrow. Padding is 0 then, so the arrow sits flush; otherwise subTitlePadding
            // separates text and arrow.
            if (item.isClick()) {
                ViewVisibility.show(subTitleView);
                if (TextUtils.isEmpty(subTitle)) {
                    subTitleView.setCompoundDrawablePadding(0);
                } else {
                    subTitleView.setCompoundDrawablePadding(subTitlePadding);
                }
                ViewVisibility.setRightDrawable(subTitleView, R.drawable.arrow_more);
            } else {
                // Non-clickable rows drop any arrow left over from a recycled row.
                ViewVisibility.clearDrawables(subTitleView);
            }
        }
    }
}
