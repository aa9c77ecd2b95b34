/*
 * A full-screen dialog that walks the user through a row of guide pages, each with a title and an
 * optional image loaded by Fresco. A Builder collects the pages and a dismiss listener. The
 * constructor copies the pages, inflates the layout, then sets up the views, the pager with its
 * dots, and the listeners, in that order. The shared currentPage field is moved by the page-change
 * listener, which first asks the adapter to stop the old page's GIF and start the new one, then
 * redraws the dots and the action button. The adapter keeps per-page Fresco request ids and
 * animatables so a GIF plays only while its page is shown.
 */
package com.tuya.smart.scene.ui.widget.guidewindow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.sceneui.R;
import com.tuya.smart.uispecs.component.ScrollViewPager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.BasePagerAdapter;
import unnamed.ObjectPair;

public class GuideLayerDialog extends Dialog {
    /**
     * Mirrors the pager's selected position; starts at 0 to match the first dot, which is drawn
     * checked. It changes only in onPageSelected, after switchPlayback has read the old value.
     */
    private int currentPage = 0;

    private ImageView actionButton;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators;

    private ScrollViewPager contentPager;
    /**
     * Its length sets the page count, the dot count and the index isLastPage compares against.
     */
    private final GuideItem[] items;
    private GuideItemPagerAdapter pagerAdapter;

    public static class Builder {
        private Context context;

        private DialogInterface.OnDismissListener onDismissListener;
        private GuideItem[] items;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(GuideItem[] items) {
            // A null array becomes an empty one, so the dialog's constructor can still take its
            // length.
            if (items == null) {
                this.items = new GuideItem[0];
            } else {
                this.items = items;
            }
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public GuideLayerDialog build() {
            return new GuideLayerDialog(context, items, onDismissListener);
        }
    }

    private GuideLayerDialog(Context context, GuideItem[] items, DialogInterface.OnDismissListener onDismissListener) {
        super(context, R.style.UiSpec_Guide_Dialog_FullScreen_TranslucentStatus);

        // Copies into a new array so later writes to the caller's array do not change the pages;
        // the GuideItem objects themselves are shared.
        this.items = new GuideItem[items.length];
        System.arraycopy(items, 0, this.items, 0, items.length);

        setOnDismissListener(onDismissListener);
        // Neither touching outside nor the back key closes the dialog; within this class, the only
        // dismiss call is the action button on the last page.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The layout must be set before initViews, which looks up its views by id.
        setContentView(R.layout.scene_ui_activity_guide_layer);

        initViews();
        setupPager();
        setupListeners();
    }

    private void initViews() {
        actionButton = findViewById(R.id.iv_action_button);
        contentPager = findViewById(R.id.svp_content);
        indicatorLayout = findViewById(R.id.ll_circle_guide);

        // Gap between adjacent pages, given as a raw number rather than a dimension resource.
        contentPager.setPageMargin(40);
    }

    private void setupPager() {
        pagerAdapter = new GuideItemPagerAdapter();
        contentPager.setAdapter(pagerAdapter);

        createIndicators();
    }

    private void setupListeners() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewTrackerAgent.onClick(view);
                // On the last page the button dismisses; otherwise it moves the pager forward,
                // which fires onPageSelected to update state. With no items, isLastPage compares 0
                // with -1 and 0 < -1 also fails, so a click does nothing.
                if (isLastPage()) {
                    dismiss();
                } else if (currentPage < items.length - 1) {
                    contentPager.setCurrentItem(currentPage + 1);
                }
            }
        });

        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Must run before currentPage is reassigned, since it needs the previous page.
                // Swiping from 0 to 1 stops page 0's GIF and starts page 1's if its image has
                // loaded.
                pagerAdapter.switchPlayback(currentPage, position);
                currentPage = position;

                updateIndicators();
                updateActionButton();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void createIndicators() {
        // 初始化小圆点
        indicators = new ImageView[items.length];
        for (int i = 0; i < indicators.length; i++) {
            ImageView imageView = new ImageView(getContext());
            // getDimension returns pixels as a float, truncated here; it becomes each dot's left
            // margin, while the dot itself is 25 by 25 pixels.
            int hMargin = (int) (getContext().getResources().getDimension(com.tuya.smart.scene.R.dimen.dp_8));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(25, 25);
            layoutParams.setMargins(hMargin, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);

            // The first dot starts checked because currentPage starts at 0.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.scene_ui_guide_layer_step_checked);
            } else {
                imageView.setBackgroundResource(R.drawable.scene_ui_guide_layer_step_unchecked);
            }

            indicators[i] = imageView;
            indicatorLayout.addView(imageView);
        }
    }

    private void updateIndicators() {
        // Redraws every dot, so only the one at currentPage is checked.
        for (int i = 0; i < indicators.length; i++) {
            if (currentPage == i) {
                indicators[currentPage].setBackgroundResource(R.drawable.scene_ui_guide_layer_step_checked);
            } else {
                indicators[i].setBackgroundResource(R.drawable.scene_ui_guide_layer_step_unchecked);
            }
        }
    }

    private void updateActionButton() {
        if (isLastPage()) {
            actionButton.setBackgroundResource(R.drawable.scene_ui_guide_close_icon);
        } else {
            actionButton.setBackgroundResource(R.drawable.scene_ui_guide_next_icon);
        }
    }

    private boolean isLastPage() {
        // For three pages this is true only at index 2. With no items it is never true.
        return currentPage == items.length - 1;
    }

    /**
     * The {@link GuideItem} represents a page in {@link GuideLayerDialog}
     */
    public static class GuideItem implements Parcelable {

        private String title;
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public GuideItem(String title, String imageUrl) {
            this.title = title;
            this.imageUrl = imageUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.imageUrl);
        }

        protected GuideItem(Parcel in) {
            this.title = in.readString();
            this.imageUrl = in.readString();
        }

        /**
         * Lets the platform rebuild single items and arrays of items from a Parcel.
         */
        public static final Parcelable.Creator<GuideItem> CREATOR = new Parcelable.Creator<GuideItem>() {
            @Override
            public GuideItem createFromParcel(Parcel source) {
                return new GuideItem(source);
            }

            @Override
            public GuideItem[] newArray(int size) {
                return new GuideItem[size];
            }
        };
    }

    /**
     * An inner class, so it reads the dialog's items and currentPage directly.
     */
    class GuideItemPagerAdapter extends BasePagerAdapter {
        /**
         * Maps a page position to its Fresco request id and, once loaded, its Animatable. An entry
         * is added on submit with no animatable, filled in when the final image is set, and
         * removed when the page is destroyed.
         */
        private Map<Integer, ObjectPair<String, Animatable>> loadedAnimations = new ConcurrentHashMap<>();

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own root view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.scene_ui_fragment_guide, null);
            container.addView(itemView);

            GuideItem item = items[position];
            // With an empty URL the drawee gets no controller and only the title shows.
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                SimpleDraweeView imageView = itemView.findViewById(R.id.sdv_guide_icon);

                BaseControllerListener listener = new BaseControllerListener() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        // Records the request id with no animatable yet, so onFinalImageSet can
                        // find this page by id later.
                        loadedAnimations.put(position, new ObjectPair<>(id, null));
                    }

                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        // Finds the page whose stored id matches this callback's id and stores the
                        // animatable with it. It starts at once only if that page is shown and its
                        // URL ends in .gif; pages loaded off-screen wait for switchPlayback. For a
                        // static image the stored animatable may be null, which switchPlayback
                        // checks.
                        Set<Map.Entry<Integer, ObjectPair<String, Animatable>>> entries = loadedAnimations.entrySet();
                        for (Map.Entry<Integer, ObjectPair<String, Animatable>> entry : entries) {
                            int itemIndex = entry.getKey();
                            ObjectPair<String, Animatable> pair = entry.getValue();

                            if (pair == null || !TextUtils.equals(pair.first, id)) {
                                continue;
                            }

                            loadedAnimations.put(itemIndex, new ObjectPair<>(id, animatable));
                            if (itemIndex == currentPage && isGifAt(itemIndex)) {
                                animatable.start();
                            }
                            // Stops after the first page whose stored id matches.
                            break;
                        }
                    }
                };

                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(item.getImageUrl()))
                        .setControllerListener(listener)
                        .build();
                imageView.setController(controller);
            }

            TextView contentView = itemView.findViewById(R.id.tv_guide_content);
            contentView.setText(item.getTitle());
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View itemView = (View) object;
                int index = container.indexOfChild(itemView);
                // The view is removed only if it is still a child. Its animation entry goes with
                // it, so switchPlayback finds nothing for that page until it is built again.
                if (index != -1) {
                    loadedAnimations.remove(position);
                    container.removeViewAt(index);
                }
            }
        }

        private boolean isGifAt(int index) {
            // Goes by file suffix only: "a/b.gif" counts, but "a/b.gif?x=1" does not.
            return !TextUtils.isEmpty(items[index].getImageUrl()) && items[index].getImageUrl().endsWith(".gif");
        }

        void switchPlayback(int oldIndex, int newIndex) {
            // Each side acts only for a GIF page whose image has finished loading; a page still
            // loading is started later by onFinalImageSet.
            ObjectPair<String, Animatable> oldAnimatablePair = loadedAnimations.get(oldIndex);
            if (isGifAt(oldIndex) && oldAnimatablePair != null && oldAnimatablePair.second != null) {
                oldAnimatablePair.second.stop();
            }

            ObjectPair<String, Animatable> newAnimatablePair = loadedAnimations.get(newIndex);
            if (isGifAt(newIndex) && newAnimatablePair != null && newAnimatablePair.second != null) {
                newAnimatablePair.second.start();
            }
        }
    }
}
