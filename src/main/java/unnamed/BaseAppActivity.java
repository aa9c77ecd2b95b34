package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tuya.smart.R;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * Base of the app's screens: a screen that needs a logged-in user sends a logged-out one to the app's start.
 */
public abstract class BaseAppActivity extends AppCompatActivity {

    public boolean needLogin() {
        return true;
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needLogin() && !TuyaHomeSdk.getUserInstance().isLogin()) {
            Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    /** Uses the layout's toolbar as the screen's action bar. */
    protected void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_top_view);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    protected void setDisplayHomeAsUpEnabled() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** The loading dialog, while the screen waits for the cloud. */
    public void showLoading() {
        LoadingDialogHelper.showLoading(this);
    }

    public void hideLoading() {
        LoadingDialogHelper.hideLoading();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
