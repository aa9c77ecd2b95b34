/*
 * Records user interactions with Android views as TrackInfoBean events and hands them to
 * cacheTrackInfo. Each track method builds a base event from the view, adds a title and image
 * taken from the view or its descendants, attaches any business tag, then caches the event. The
 * base event holds a timestamp, the default "event.click" type, a positional view path, the screen
 * center point and the current page. The view path joins a window prefix with segments such as
 * "TextView[1]", from the outermost view down. Image labels come from urls that cacheResourceUrl
 * stored per view path in ViewResStore, so both sides depend on the same path computation.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.android.tracker.core.TrackInfoBean;
import com.tuya.android.tracker.core.WindowUtils;
import com.tuya.android.tracker.core.db.ViewResBean;
import com.tuya.smart.android.common.utils.L;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;

public final class ViewTracker extends BaseTracker {
    /**
     * Created lazily with double-checked locking; volatile makes the fully constructed instance
     * visible to other threads.
     */
    private static volatile ViewTracker instance = null;

    private ViewTracker() {

    }

    public static ViewTracker getInstance() {
        if (instance == null) {
            synchronized (ViewTracker.class) {
                if (instance == null) {
                    instance = new ViewTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 单击事件
     *
     * @param view
     */
    public void trackClick(final View view) {
        // Posting defers the work until the view's message queue runs it, and the executor then
        // does the path and descendant searches. The steps must stay in this order, because
        // fillTrackInfo and fillBusiness only add fields to the bean that buildTrackInfo creates.
        view.post(new Runnable() {
            @Override
            public void run() {
                ThreadPools.getViewExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        TrackInfoBean trackInfoBean = buildTrackInfo(view);
                        fillTrackInfo(trackInfoBean, view);
                        fillBusiness(view, trackInfoBean);
                        cacheTrackInfo(trackInfoBean);
                    }

                });
            }
        });
    }

    /**
     * 长按事件
     *
     * @param view
     */
    public void trackLongClick(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ThreadPools.getViewExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        TrackInfoBean trackInfoBean = buildTrackInfo(view);
                        fillTrackInfo(trackInfoBean, view);
                        // Overrides the "event.click" default set by buildTrackInfo. Doing this
                        // after fillTrackInfo is harmless, because fillTrackInfo never touches the
                        // event type.
                        trackInfoBean.setEventType("event.longClick");
                        fillBusiness(view, trackInfoBean);
                        cacheTrackInfo(trackInfoBean);
                    }

                });
            }
        });
    }

    /**
     * 列表 item 被点击事件
     *
     * @param view
     * @param position
     */
    public void trackItemClick(final View view, final int position) {
        // Unlike the click methods, this does not go through view.post; the work goes straight to
        // the event executor.
        ThreadPools.getEventExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TrackInfoBean trackInfoBean = buildTrackInfo(view);
                // A ListView child gets no segment of its own in getViewPath, so the caller's
                // position supplies it here; for example, a LinearLayout item at position 3 adds
                // "/LinearLayout[3]".
                addIndexedPath(trackInfoBean, view, position);
                fillBusiness(view, trackInfoBean);
                cacheTrackInfo(trackInfoBean);
            }
        });
    }

    /**
     * item 嵌套 item
     *
     * @param view
     * @param groupIndex
     * @param position
     */
    public void trackNestedItemClick(final View view, final int groupIndex, final int position) {
        ThreadPools.getEventExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TrackInfoBean trackInfoBean = buildTrackInfo(view);
                // Produces a segment with two indexes; for example, a TextView with groupIndex 1
                // and position 2 adds "/TextView[1][2]".
                appendIndexedSegment(trackInfoBean, view, groupIndex, position);
                fillGroupInfo(trackInfoBean, view);
                fillBusiness(view, trackInfoBean);
                cacheTrackInfo(trackInfoBean);
            }
        });
    }

    /**
     * dialog类系统弹窗的点击
     *
     * @param dialog
     * @param which
     */
    public void trackDialogClick(final DialogInterface dialog, final int which) {
        if (dialog == null) {
            return;
        }

        ThreadPools.getEventExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Takes the clicked button from the dialog by its `which` code. Dialogs other than
                // the two AlertDialog classes are not tracked at all.
                Button button = null;
                if (dialog instanceof androidx.appcompat.app.AlertDialog) {
                    button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
                } else if (dialog instanceof AlertDialog) {
                    button = ((AlertDialog) dialog).getButton(which);
                } else {
                    return;
                }

                TrackInfoBean trackInfoBean = buildTrackInfo(button);
                fillLeafInfo(trackInfoBean, button);

                // buildTrackInfo returns null when the dialog has no button for `which`;
                // fillLeafInfo above already returns early for a null view.
                if (trackInfoBean == null) {
                    return;
                }
                String currentPage = trackInfoBean.getCurrentPage();
                if (!TextUtils.isEmpty(currentPage)) {
                    // Appends the dialog's class name so that clicks inside the dialog can be told
                    // apart from clicks on the page underneath.
                    trackInfoBean.setCurrentPage(currentPage + File.separator + dialog.getClass().getName());
                }
                fillBusiness(button, trackInfoBean);
                cacheTrackInfo(trackInfoBean);
            }
        });
    }

    /**
     * Copies whatever object the app stored as a view tag under the id resource
     * "network_config_track_business". getIdentifier returns 0 when that id does not exist in the
     * app package, and then nothing is set.
     */
    private void fillBusiness(View view, TrackInfoBean trackInfoBean) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        int temp = context.getResources().getIdentifier("network_config_track_business", "id", context.getPackageName());
        if (temp > 0 && view.getTag(temp) != null) {
            trackInfoBean.setBusiness(view.getTag(temp));
        }
    }

    //缓存view资源url
    public void cacheResourceUrl(final String resUrl, final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ThreadPools.getViewExecutor().execute(() -> {
                    saveResUrl(view, resUrl);
                });
            }

            // Stores the hashed url under the view's path only when it has changed: with no stored
            // url a row is inserted, with a different url the row is updated, and with an equal
            // url nothing is written. Empty or null urls are ignored.
            private void saveResUrl(View view, String resUrl) {
                String viewPath = getViewPath(view);//找出对应的view的表达式
                if (!TextUtils.isEmpty(resUrl)) {
                    ViewResBean viewResBean = ViewResStore.getInstance(view.getContext()).findResource(viewPath);
                    String oldUrl = viewResBean.getResUrl();
                    if (TextUtils.isEmpty(oldUrl)) {
                        // The stored value is hashPathPrefix(resUrl), so the comparison below is
                        // made against the hashed form, not the raw url.
                        viewResBean.setResUrl(hashPathPrefix(resUrl));
                        viewResBean.setViewPath(getViewPath(view));
                        ViewResStore.getInstance(view.getContext()).insertResource(viewResBean);
                    } else if (!TextUtils.equals(oldUrl, hashPathPrefix(resUrl))) {
                        viewResBean.setResUrl(hashPathPrefix(resUrl));
                        viewResBean.setViewPath(viewPath);
                        ViewResStore.getInstance(view.getContext()).updateResource(viewResBean);
                    }
                }
            }
        });
    }

    /**
     * Builds "<window prefix><outermost segment>/.../<view segment>". For example, take a TextView
     * that is the second TextView in a LinearLayout, which is the first child of the content view:
     * the result is the prefix followed by "LinearLayout[0]/TextView[1]". Returns null for a null
     * view.
     */
    public String getViewPath(View view) {
        if (view == null) {
            return null;
        }

        final StringBuilder prefix = new StringBuilder();

        prefix.append(WindowUtils.getWindowPrefix(view.getRootView()));

        Stack<String> path = new Stack<>();
        addChildIndex(path, view);
        Iterator itor = path.iterator();
        while (itor.hasNext()) {
            // addChildIndex pushes the view's own segment first and its ancestors after it, so
            // popping until the stack is empty yields the outermost segment first. The separator
            // goes only between segments, not after the last.
            prefix.append(path.pop());

            if (!path.empty()) {
                prefix.append(File.separator);
            }
        }

        return prefix.toString();
    }

    /**
     * Walks from the view up toward the root, pushing one segment per level. The walk stops at a
     * view with no parent (index 0), at a parent that is not a View, or at a direct child of
     * android.R.id.content (index 0), so paths start just below the content frame.
     */
    private synchronized void addChildIndex(Stack<String> path, View view) {
        if (view == null) {
            return;
        }

        if (view.getParent() == null) {
            path.add(getChildPrefix(view, 0));
            return;
        }

        if (!(view.getParent() instanceof View)) {
            return;
        }

        View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }

        if (parent.getId() == android.R.id.content) {
            path.add(getChildPrefix(view, 0));
            return;
        }

        // List parents are handled separately. A RecyclerView child is indexed by its adapter
        // position rather than by its place among the laid-out children. A ListView child gets no
        // segment, and its callers append the position themselves.
        if (parent instanceof RecyclerView || parent instanceof ListView) {
            if (parent instanceof RecyclerView) {
                addChildIndexForRecyclerView(path, parent, view);
            }
            addChildIndex(path, parent);
            return;
        }

        // Counts only earlier siblings with the same simple class name. For children [TextView,
        // ImageView, TextView], the last TextView gets "TextView[1]". If the view is not among the
        // children, this level adds no segment.
        int totalChildCount = ((ViewGroup) parent).getChildCount();
        int index = 0;
        for (int i = 0; i < totalChildCount; ++i) {
            View child = ((ViewGroup) parent).getChildAt(i);
            if (child == null) {
                continue;
            } else if (!child.getClass().getSimpleName().equals(view.getClass().getSimpleName())) {
                continue;
            }
            if (child.equals(view)) {
                path.add(getChildPrefix(view, index));
                break;
            }
            ++index;
        }
        addChildIndex(path, parent);
    }

    /**
     * RecyclerView 子view分序
     *
     * @param path
     * @param parent
     * @param view
     */
    private void addChildIndexForRecyclerView(Stack<String> path, View parent, View view) {
        try {
            int pos = ((RecyclerView) parent).getChildAdapterPosition(view);
            // A negative adapter position, such as RecyclerView.NO_POSITION, falls back to the
            // child whose bounds contain this view's center on screen.
            if (pos < 0) {
                View realView = findChildAtCenter((ViewGroup) parent, view);
                pos = ((RecyclerView) parent).getChildAdapterPosition(realView);
            }
            L.d("ViewTracker", "----------------parent-------" + parent + "--view--" + view);
            path.add(getChildPrefix(view, pos));
        } catch (NullPointerException exception) {
            L.d("ViewTracker", "-addChildIndexForRecyclerView-npe");
        } catch (Exception exception) {
            L.d("ViewTracker", "-addChildIndexForRecyclerView-exception-" + exception);
        }
    }

    /**
     * 寻找外部view的实际位置
     *
     * @param parent
     * @param target
     * @return
     */
    private View findChildAtCenter(ViewGroup parent, View target) {
        //获取需要查找view的中心点
        int[] lac = new int[2];
        target.getLocationOnScreen(lac);
        //中心点的x坐标
        int pointX = lac[0] + target.getWidth() / 2;
        //中心点的y坐标
        int pointY = lac[1] + target.getHeight() / 2;
        // Returns the first child whose on-screen bounds contain the target's center, or null if
        // none does. For a target at (100, 200) sized 50 by 40, the center is (125, 220).
        int totalChildCount = parent.getChildCount();
        for (int i = 0; i < totalChildCount; ++i) {
            View child = parent.getChildAt(i);
            if (isContains(child, pointX, pointY)) {
                return child;
            }
        }
        return null;
    }

    /**
     * 判断当前的view是否包含该点
     *
     * @param v
     * @param x
     * @param y
     * @return
     */
    private boolean isContains(View v, int x, int y) {
        // The bounds are inclusive on all four sides and use measured sizes. A view at (0, 0)
        // measured 100 by 50 contains (100, 50) but not (101, 50).
        if (v == null) {
            return false;
        }
        final int[] lac = new int[2];
        v.getLocationOnScreen(lac);
        int left = lac[0];
        int top = lac[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    private String getChildPrefix(View view, int index) {
        if (view == null) {
            return "";
        }

        // Produces segments such as "ImageView[2]". Simple names drop the package, so classes with
        // the same name in different packages share one segment name.
        return view.getClass().getSimpleName() + "[" + index + "]";
    }

    /**
     * Returns null for a null view. When the view has no context, the bean is returned without
     * current or referrer page.
     */
    private synchronized TrackInfoBean buildTrackInfo(View view) {
        if (view == null) {
            return null;
        }

        TrackInfoBean trackInfoBean = new TrackInfoBean();
        trackInfoBean.setEventTime(System.currentTimeMillis());
        trackInfoBean.setEventType("event.click");
        String viewPath = getViewPath(view);
        trackInfoBean.setPath(viewPath);

        int[] lac = new int[2];
        view.getLocationOnScreen(lac);
        JSONArray point = new JSONArray();
        //中心点的x坐标
        int pointX = lac[0] + view.getWidth() / 2;
        //中心点的y坐标
        int pointY = lac[1] + view.getHeight() / 2;
        point.put(pointX);
        point.put(pointY);
        // Stored as JSON array text, for example "[125,220]".
        trackInfoBean.setPoint(point.toString());

        StringBuilder currentPage = new StringBuilder();
        Context context = view.getContext();
        if (context == null) {
            return trackInfoBean;
        }

        // For a FragmentActivity, the page is the activity class name followed by each attached
        // fragment whose user-visible hint is true, each after a "/". Other contexts use the page
        // that PageInfoProvider reports.
        if (context instanceof FragmentActivity) {
            currentPage.append(context.getClass().getName());
            FragmentActivity fragmentHost = (FragmentActivity) context;
            List<Fragment> fragments = fragmentHost.getSupportFragmentManager().getFragments();
            if (!fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment.getUserVisibleHint()) {
                        currentPage.append(File.separator);
                        currentPage.append(fragment.getClass().getName());
                    }
                }
            }
        } else {
            currentPage.append(PageInfoProvider.getCurrentPage());
        }
        trackInfoBean.setCurrentPage(currentPage.toString());
        trackInfoBean.setReferrerPage(PageInfoProvider.getReferrerPage());

        return trackInfoBean;
    }

    private void addIndexedPath(TrackInfoBean trackInfoBean, View view, int position) {
        appendPathSegment(trackInfoBean, view, position);
        fillGroupInfo(trackInfoBean, view);
    }

    public void fillTrackInfo(TrackInfoBean trackInfoBean, View view) {
        // RecyclerView is also a ViewGroup, so both group branches do the same thing; only
        // non-group views are read directly.
        if (view instanceof RecyclerView) {
            fillGroupInfo(trackInfoBean, view);
        } else if (view instanceof ViewGroup) {
            fillGroupInfo(trackInfoBean, view);
        } else {
            fillLeafInfo(trackInfoBean, view);
        }
    }

    private void fillGroupInfo(TrackInfoBean trackInfoBean, View view) {
        // For a group, the title comes from the first descendant TextView with non-empty text and
        // the image from the first ImageView with a drawable. When neither is found, fillLeafInfo
        // receives null and leaves the field unset.
        if (view instanceof ViewGroup) {
            View textView = findDescendant((ViewGroup) view, 18);
            View imageView = findDescendant((ViewGroup) view, 17);
            fillLeafInfo(trackInfoBean, textView);
            fillLeafInfo(trackInfoBean, imageView);
        } else {
            fillLeafInfo(trackInfoBean, view);
        }
    }

    // 深度优先遍历找出第一个符合类型的TextView(18)或ImageView(17)
    private View findDescendant(ViewGroup viewGroup, int type) {
        // Children are pushed last to first, so the first child is popped next and the search
        // visits views in pre-order, left to right. The starting group itself is also checked.
        ArrayDeque<View> deque = new ArrayDeque<View>();
        deque.addLast(viewGroup);
        while (!deque.isEmpty()) {
            View current = deque.getLast();
            deque.pollLast();
            if (current instanceof ViewGroup) {
                for (int i = ((ViewGroup) current).getChildCount() - 1; i >= 0; i--) {
                    deque.addLast(((ViewGroup) current).getChildAt(i));
                }
            }
            if (type == 17 && current instanceof ImageView && ((ImageView) current).getDrawable() != null) {
                return current;
            } else if (type == 18 && current instanceof TextView && !TextUtils.isEmpty(((TextView) current).getText())) {
                return current;
            }
        }
        return null;
    }

    private void appendPathSegment(TrackInfoBean trackInfoBean, View view, int position) {
        trackInfoBean.setPath(new StringBuilder(trackInfoBean.getPath())
                .append(File.separator)
                .append(getChildPrefix(view, position))
                .toString());
    }

    private void appendIndexedSegment(TrackInfoBean trackInfoBean, View view, int groupIndex, int position) {
        trackInfoBean.setPath(new StringBuilder(trackInfoBean.getPath())
                .append(File.separator)
                .append(getChildPrefix(view, groupIndex))
                .append("[")
                .append(position)
                .append("]")
                .toString());
    }

    /**
     * Skips null views and groups. A tag stored under the "resource_id_tag" id is cast to Integer,
     * and its resource entry name wins over the text or the stored url.
     */
    private synchronized void fillLeafInfo(TrackInfoBean trackInfoBean, View view) {
        if (view == null || view instanceof ViewGroup) {
            return;
        }

        Context context = view.getContext();
        String resPressed = null;
        int temp = context.getResources().getIdentifier("resource_id_tag", "id", context.getPackageName());
        if (temp > 0 && view.getTag(temp) != null) {
            resPressed = context.getResources().getResourceEntryName((Integer) view.getTag(temp));
        }

        if (view instanceof TextView) {
            if (!TextUtils.isEmpty(resPressed)) {
                trackInfoBean.setTitle(resPressed);
            } else {
                TextView textView = (TextView) view;
                String text = textView.getText().toString();
                // Without a tag, the title is the view's text, cut to its first 15 characters by
                // truncateTitle.
                trackInfoBean.setTitle(truncateTitle(text));
            }
        } else if (view instanceof ImageView) {
            if (!TextUtils.isEmpty(resPressed)) {
                trackInfoBean.setImage(resPressed);
            } else {
                String viewPath = getViewPath(view);//找出对应的view的表达式
                // Looks up the url that cacheResourceUrl saved for the same view path; if nothing
                // was saved, the image stays null.
                ViewResBean viewResBean = ViewResStore.getInstance(view.getContext()).findResource(viewPath);
                String resUrl = viewResBean.getResUrl();
                trackInfoBean.setImage(resUrl);
            }
        }
    }

    //过长title截断
    private String truncateTitle(String text) {
        // A 20-character text keeps characters 0 to 14. Null, empty or short text is returned
        // unchanged.
        if (!TextUtils.isEmpty(text) && text.length() > 15) {
            text = text.substring(0, 15);
        }
        return text;
    }

    /**
     * Replaces everything before the last "/" with its MD5 hex and keeps the last "/" and the
     * name, so "a/b/pic.png" becomes md5("a/b") + "/pic.png". Text with no "/", or with only a
     * leading one, is returned as is, and an empty input gives null.
     */
    private String hashPathPrefix(String resUrl) {
        if (TextUtils.isEmpty(resUrl)) {
            return null;
        }
        int preIndex = resUrl.lastIndexOf(File.separator);
        String afterHashUrl = resUrl;
        if (preIndex > 0) {
            afterHashUrl = resUrl.substring(preIndex);
            String stringArray = resUrl.substring(0, preIndex);
            afterHashUrl = md5(stringArray) + afterHashUrl;
        }
        return afterHashUrl;
    }

    private String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10 so that each byte gives two hex digits, for example 0x0a gives
            // "0a". The result is 32 lowercase hex characters.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
