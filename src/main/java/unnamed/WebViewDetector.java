/*
 * Decides whether an Activity or a Fragment shows web content. A whitelisted class name counts
 * immediately. Otherwise the view tree is searched depth first with an explicit stack, and the
 * first WebView found ends the search with true. A tree without any WebView yields false.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.util.ArrayDeque;

public class WebViewDetector {

    public static boolean hasWebViewInActivity(Activity activity) {
        if (PageWhitelist.isWhitelistedPage(activity.getClass().getName())) {
            return true;
        }
        ArrayDeque<View> stack = new ArrayDeque<>();
        View decorView = activity.getWindow().getDecorView();
        // Searching from the content view leaves out the window decoration; the decor view itself
        // is used when no content view exists.
        View root = decorView.findViewById(android.R.id.content);
        if (root == null) {
            root = decorView;
        }
        stack.addLast(root);
        while (!stack.isEmpty()) {
            View current = stack.getLast();
            // Each view is checked before it is popped, so a match returns at once. Views that do
            // not match are popped and their children pushed.
            if (current instanceof WebView) {
                return true;
            }
            stack.pollLast();
            if (current instanceof ViewGroup) {
                int childCount = ((ViewGroup) current).getChildCount();
                if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        View view = ((ViewGroup) current).getChildAt(i);
                        // Null children are skipped, so the loop only ever holds real views.
                        if (view != null && view != current) {
                            stack.addLast(view);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs the same search rooted at the fragment's own view. A fragment whose view is not created
     * yet returns false unless its class is whitelisted.
     */
    public static boolean hasWebViewInFragment(Fragment fragment) {
        Class<? extends Fragment> clazz = fragment.getClass();
        if (PageWhitelist.isWhitelistedPage(clazz.getName())) {
            return true;
        }
        View view = fragment.getView();
        if (view == null) {
            return false;
        }
        ArrayDeque<View> stack = new ArrayDeque<>();
        stack.addLast(view);
        while (!stack.isEmpty()) {
            View current = stack.getLast();
            if (current instanceof WebView) {
                return true;
            }
            stack.pollLast();
            if (current instanceof ViewGroup) {
                int childCount = ((ViewGroup) current).getChildCount();
                if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        View childView = ((ViewGroup) current).getChildAt(i);
                        if (childView != current) {
                            stack.addLast(childView);
                        }
                    }
                }
            }
        }
        return false;
    }
}
