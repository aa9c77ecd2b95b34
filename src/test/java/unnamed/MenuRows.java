package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuyasmart.stencil.bean.MenuBean;

/**
 * Reads and taps the rows of a menu screen as a user sees them (tests run on a screen tall enough for every row).
 */
public final class MenuRows {

    /**
     * Idles the main looper first so that menu updates posted to it are applied. Returns null when
     * no menu has the tag.
     */
    public static MenuBean row(MenuListActivity screen, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        for (MenuBean menu : screen.menus) {
            if (tag.equals(menu.getTag())) {
                return menu;
            }
        }
        return null;
    }

    public static void click(MenuListActivity screen, String tag) {
        // The adapter can hold rows ahead of the menus, so the menu's index is shifted by that
        // count. Example: 5 items and 3 menus at index 1 give position 3.
        int position = screen.list.getAdapter().getItemCount() - screen.menus.size() + screen.menus.indexOf(row(screen, tag));
        // Gives null for a row that was never laid out, which is why the screen must be tall
        // enough for every row.
        screen.list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
