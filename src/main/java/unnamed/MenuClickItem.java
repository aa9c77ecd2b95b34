package unnamed;

import android.os.Bundle;

/**
 * A row that opens its target with extras.
 */
public class MenuClickItem extends BaseBean {
    private Bundle extras;

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
