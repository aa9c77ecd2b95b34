/*
 * Abstract base for the app's ViewPager adapters, adding nothing to PagerAdapter.
 */
package unnamed;

import androidx.viewpager.widget.PagerAdapter;

public abstract class BasePagerAdapter extends PagerAdapter {
}
