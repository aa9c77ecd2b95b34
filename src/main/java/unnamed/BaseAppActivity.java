package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public abstract class BaseAppActivity extends AppCompatActivity {

    protected String getPageName() {
        return getClass().getSimpleName();
    }
}
